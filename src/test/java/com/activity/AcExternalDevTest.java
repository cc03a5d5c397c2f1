/*
 * Checks the sensor list of a camera and the screens it leads to: the list with names and icons,
 * slide delete, editing, pairing a new sensor and names containing spaces. SensorCamera is built
 * in setUp before the list screen opens, and the list is opened for device position 0. Each test
 * waits for the adapter count before touching rows, because rows arrive asynchronously. The camera
 * is stopped after each test; its sensors.names() is the camera-side truth compared with the
 * screens.
 */
package com.activity;

import static com.activity.Screens.await;
import static com.activity.SensorCamera.next;
import static com.activity.SensorCamera.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.google.gson.JsonObject;
import com.util.SceneDal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A camera's sensors (AcExternalDev, opened by the settings row with the device position "id"). */
@RunWith(RobolectricTestRunner.class)
public class AcExternalDevTest {
	/**
	 * The camera whose sensor list the screens read and change.
	 */
	private SensorCamera cam;
	private AcExternalDev screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		cam = new SensorCamera(RuntimeEnvironment.getApplication());
		// The "id" extra is the device position; 0 is the first device.
		screen = Robolectric.buildActivity(AcExternalDev.class, new Intent().putExtra("id", 0)).setup().get();
		list = (ListView) screen.findViewById(R.id.lvExternal);
	}

	@After
	public void tearDown() {
		cam.stop();
	}

	/**
	 * Reads the name label of row i, which carries the ext_name prefix before the sensor's name.
	 */
	private String name(int i) {
		return ((TextView) row(list, i).findViewById(R.id.name)).getText().toString();
	}

	/**
	 * False while the adapter is not yet set, so it can be polled from the start.
	 */
	private boolean shows(int n) {
		return list.getAdapter() != null && list.getAdapter().getCount() == n;
	}

	@Test
	public void listsTheCamerasSensorsWithNamesAndIcons() throws Exception {
		assertTrue(await(() -> shows(2)));
		String label = screen.getString(R.string.ext_name);
		assertEquals(label + "Door", name(0));
		assertEquals(label + "Hall", name(1));
		ImageView icon = (ImageView) row(list, 1).findViewById(R.id.image);
		// The second sensor's icon comes from the add_external_pir drawable.
		assertEquals(R.drawable.add_external_pir, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aSlideDeleteRemovesTheSensorFromTheCameraTheListAndItsScenes() throws Exception {
		SceneDal scenes = new SceneDal(screen);
		// A scene entry for the "Door" sensor on this camera, so the delete must clear it from the
		// scene store too.
		scenes.addSceneExtDev(5, "Door", 1, 1, 2, 1, SensorCamera.UID, "admin", "admin");
		assertTrue(await(() -> shows(2)));
		row(list, 0).findViewById(R.id.delete).performClick();
		assertTrue(await(() -> shows(1)));
		assertEquals(Arrays.asList("Hall"), cam.sensors.names());
		// The scene query for this camera returns nothing once Door is deleted.
		assertEquals(0, scenes.getSceneExtDevAnd(0, 10, 5, SensorCamera.UID).size());
	}

	@Test
	public void tappingASensorOpensTheEditorWithItsName() throws Exception {
		assertTrue(await(() -> shows(2)));
		row(list, 1).findViewById(R.id.item_ll).performClick();
		AcEdiorExternalDev editor = next(screen, AcEdiorExternalDev.class);
		assertEquals("Hall", ((EditText) editor.findViewById(R.id.recordName_edit)).getText().toString());
	}

	@Test
	public void aPairedSensorIsNamedInTheEditorAndListed() throws Exception {
		assertTrue(await(() -> shows(2)));
		screen.findViewById(R.id.txt_add_extdev).performClick();
		// Peeked rather than taken so next can still open the picker; the intent is needed later
		// to hand the list its result.
		Intent kinds = shadowOf(screen).peekNextStartedActivity();
		AcAddExternalDevSeven picker = next(screen, AcAddExternalDevSeven.class);
		picker.findViewById(R.id.add_external_door).performClick();
		AcAddExternalPairing pairing = next(picker, AcAddExternalPairing.class);
		pairing.findViewById(R.id.startPairing).performClick();
		assertTrue(await(() -> shadowOf(pairing).peekNextStartedActivity() != null));
		AcEdiorExternalDev editor = next(pairing, AcEdiorExternalDev.class);
		// The editor's private SettingStatus field is read by reflection and must reach 18 before
		// the name is typed.
		assertTrue(await(() -> ReflectionHelpers.<Integer>getField(editor, "SettingStatus") == 18));

		((EditText) editor.findViewById(R.id.recordName_edit)).setText("Garage");
		editor.findViewById(R.id.Warning_on).performClick(); // armed at set times
		editor.findViewById(R.id.alarm_time).performClick();
		// Peeked for the same reason as kinds: the editor's result is delivered by hand below.
		Intent times = shadowOf(editor).peekNextStartedActivity();
		AcAlarmTime week = next(editor, AcAlarmTime.class);
		((CheckBox) week.findViewById(R.id.monday)).setChecked(true);
		week.findViewById(R.id.title_confirm).performClick();
		// Robolectric does not pass a finished activity's result back on its own, so the week
		// screen's result code and intent are given to the editor.
		shadowOf(editor).receiveResult(times, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
		assertEquals(editor.getString(R.string.monday), ((TextView) editor.findViewById(R.id.alarm_weekday)).getText().toString());
		editor.findViewById(R.id.ap_mode_config).performClick();
		assertTrue(await(editor::isFinishing));
		assertEquals(screen.getString(R.string.tips_sucessful_operation), ShadowToast.getTextOfLatestToast());
		// The paired sensor is added after the two existing ones on the camera.
		assertEquals(Arrays.asList("Door", "Hall", "Garage"), cam.sensors.names());
		JsonObject garage = cam.sensors.sensor(3);
		assertEquals(1, garage.get("Enable").getAsInt());
		// The armed switch and the Monday box reach the camera as Enable 1 and WeekDay1.Monday 1.
		assertEquals(1, garage.getAsJsonObject("WeekDay1").get("Monday").getAsInt());

		// back on the list, which gets the picker's result as it comes to the front
		shadowOf(screen).receiveResult(kinds, Activity.RESULT_CANCELED, null);
		assertTrue(await(() -> shows(3)));
		assertEquals(screen.getString(R.string.ext_name) + "Garage", name(2));
	}

	@Test
	public void aSensorNameWithASpaceReachesTheEditorWhole() throws Exception {
		assertTrue(await(() -> shows(2)));
		// Added on the camera after the first screen loaded, so a new screen is built to list
		// three rows.
		cam.sensors.add(3, "Front door", 1);
		AcExternalDev again = Robolectric.buildActivity(AcExternalDev.class, new Intent().putExtra("id", 0)).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.lvExternal);
		assertTrue(await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
		row(rows, 2).findViewById(R.id.item_ll).performClick();
		AcEdiorExternalDev editor = next(again, AcEdiorExternalDev.class);
		// The editor receives the full name, space included.
		assertEquals("Front door", ((EditText) editor.findViewById(R.id.recordName_edit)).getText().toString());
	}
}
