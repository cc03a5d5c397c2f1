package com.quarevex;

import static com.activity.Screens.await;
import static com.activity.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.CaptureGalleryActivity;
import com.briviren.ismsx.R;
import com.sydefen.comm.SourceIdent;
import com.video.h264lt.EyeVideoDecView;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.CameraStandIn;
import standin.glnk.GlnkNative;

/** The menu's local files page, after two snapshots and a recording made in a live pane. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FgPicAndVideoTest {
	private CameraStandIn camera;
	private FragmentActivity host;

	@Before
	public void setUp() throws Exception {
		camera = CameraStandIn.start();
		Activity live = Robolectric.buildActivity(Activity.class).setup().get();
		EyeDeviceManager devices = EyeDeviceManager.getInstance();
		devices.setContext(live.getApplicationContext());
		devices.loadStoreAll();
		EyeDeviceInfo d = devices.createDeviceInfo("Front");
		d.setHost(camera.host());
		d.setPort(camera.port());
		d.setUser("admin");
		d.setPassword("admin");
		d.setChanTotal((byte) 1);
		devices.saveStore("Front");
		// The pane is attached to a laid-out root in a plain activity, so it can decode and draw;
		// the 640 by 480 size applies only to this pane.
		final EyeVideoDecView pane = new EyeVideoDecView(live, 0);
		FrameLayout root = new FrameLayout(live);
		root.addView(pane, new FrameLayout.LayoutParams(640, 480));
		live.setContentView(root);
		pane.requestSource(SourceIdent.createSourceIdent("Front", (byte) 0), 1, 2, true, null, 1, false, null);
		// A snapshot needs a decoded frame, so saving waits until the player exists and holds one.
		assertTrue(await(() -> pane.player != null && pane.player.getFrame() != null));
		pane.saveImage();
		// Without the gap both saves would share one name and leave a single file, while the test
		// expects two tiles.
		Thread.sleep(1100); // snapshots are named by the second
		pane.saveImage();
		// Recording runs for about half a second between begin and end, which gives the one entry
		// the video tab lists.
		pane.saveVideoBegin();
		Thread.sleep(500);
		pane.saveVideoEnd();
		camera.stop();

		// The page is created after all three files exist, so its first load sees them.
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FgPicAndVideo()).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		GlnkNative.reset();
		EyeDeviceManager.getInstance().close();
	}

	private ListView list() {
		return (ListView) host.findViewById(R.id.lv_file_img);
	}

	/** The views of the day row's picture grid. */
	private ViewGroup tiles() {
		// Row 0 is the only day row, because every file was made today.
		return (ViewGroup) list().getChildAt(0).findViewById(R.id.noScrollGridView1);
	}

	@Test
	public void picturesShowByDayOpenInTheGalleryAndADeleteRemovesTheFile() throws Exception {
		// Both snapshots fall on the same day, so they form one row.
		assertEquals(1, list().getAdapter().getCount());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, ((TextView) list().getChildAt(0).findViewById(R.id.month_text)).getText().toString());
		assertEquals(2, tiles().getChildCount());
		// a tile 90dp high, its picture loaded by Glide (which waits for the view's size)
		final ImageView picture = (ImageView) tiles().getChildAt(0).findViewById(R.id.grid_item_img);
		waitFor(() -> picture.getDrawable() != null); // not await: its clock would run the live pane's delayed messages
		assertNotNull(picture.getDrawable());
		// The tile is 90dp converted to pixels and rounded: at density 1.5, for example, 90 × 1.5
		// = 135.
		assertEquals(Math.round(90 * host.getResources().getDisplayMetrics().density), tiles().getChildAt(0).getHeight());

		// Clicking the second tile starts the gallery with every picture's path and the clicked
		// index.
		tiles().getChildAt(1).findViewById(R.id.grid_item_img).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		String[] paths = open.getStringArrayExtra("pathArray");
		assertEquals(2, paths.length);
		CaptureGalleryActivity gallery = Robolectric.buildActivity(CaptureGalleryActivity.class, open).setup().get();
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.gallery_pager);
		// The gallery opens on item 1, the tile that was clicked.
		assertEquals(1, pager.getCurrentItem());
		ImageView shown = (ImageView) pager.findViewWithTag(paths[1]);
		assertEquals(CameraStandIn.WIDTH, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		// Edit mode brings up check boxes; idling lets the grid redraw with them before one is
		// clicked.
		host.findViewById(R.id.btn_edite).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tiles().getChildAt(0).findViewById(R.id.check_box).performClick();
		host.findViewById(R.id.iv_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The delete waits for this confirm dialog; its submit button carries it out.
		confirm.findViewById(R.id.submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Only the checked first file leaves the disk, and the grid drops to one tile.
		assertFalse(new File(paths[0]).exists());
		assertTrue(new File(paths[1]).exists());
		assertEquals(1, tiles().getChildCount());
	}

	@Test
	public void theRecordingIsListedAndOpensInTheSystemViewer() throws Exception {
		// The video radio button switches the list from pictures to recordings.
		host.findViewById(R.id.rdb_video).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list().getAdapter().getCount());
		View row = list().getChildAt(0);
		// The name is the device name, two spaces and "channel : 1", so the requested channel 0 is
		// shown as 1.
		assertEquals("Front  channel : 1", ((TextView) row.findViewById(R.id.name)).getText().toString());

		row.findViewById(R.id.old_lin).performClick();
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("video/mp4", view.getType());
		// The viewer gets a content URI, not a file path, with the video/mp4 type.
		assertEquals("content", view.getData().getScheme());

		host.findViewById(R.id.btn_edite).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The recording's box is checked so the share has something to send.
		list().getChildAt(0).findViewById(R.id.check_box).performClick();
		host.findViewById(R.id.iv_share).performClick();
		// The share targets sit in an AdapterView, so a target is chosen by its position.
		AdapterView<?> targets = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		targets.performItemClick(null, 4, 4); // e-mail
		Intent chooser = shadowOf(host).getNextStartedActivity();
		// The send is wrapped in a chooser whose inner intent carries one stream, the checked
		// recording.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(1, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}
}
