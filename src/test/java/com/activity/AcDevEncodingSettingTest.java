/*
 * Checks that the encoding screen shows the camera's main and sub stream sizes, saves a newly
 * picked main size to the camera and shows it again when reopened.
 */
package com.activity;

import static com.activity.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briviren.ismsx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CameraSettings;

@RunWith(RobolectricTestRunner.class)
public class AcDevEncodingSettingTest extends CameraSettingsRig {

	@Test
	public void choosesAMainStreamSizeTheCameraOffers() throws Exception {
		AcDevEncodingSetting a = open(AcDevEncodingSetting.class);
		// The sizes fill in asynchronously from the camera's stream reply, so the first read is
		// awaited.
		assertTrue(await(() -> "1920x1080".equals(text(a, R.id.tvMainStream))));
		assertEquals("640x360", text(a, R.id.tvSubStream));

		a.findViewById(R.id.lytMain).performClick();
		pickSheetItem("1280x720");
		a.findViewById(R.id.title_confirm).performClick();
		String done = a.getString(R.string.tips_sucessful_operation);
		assertTrue(await(() -> toasted(done) && a.isFinishing()));
		// The saved size lands in RecordPara.StreamFormat of the camera's stored stream reply.
		assertEquals("1280x720", stored(CameraSettings.STREAM_GET).getJSONObject("RecordPara").getString("StreamFormat"));

		AcDevEncodingSetting again = open(AcDevEncodingSetting.class);
		// A fresh screen reads the size back from the camera, not from the earlier screen.
		assertTrue(await(() -> "1280x720".equals(text(again, R.id.tvMainStream))));
	}
}
