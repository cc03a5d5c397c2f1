/*
 * Covers the scene screens against a SensorCamera with two sensors. setUp seeds the same four
 * scenes as the device list, of which AcScene lists three. The tests build a new scene and add and
 * switch a sensor through AcSceneExtDev, AcSceneDevList and AcAddSceneDevList, then read the
 * result back from SceneDal. Other tests check that a recycled adapter row is refilled, that a
 * scene tapped in FgMyDev's panel reaches the camera, and that the sensor menu's manual row opens
 * pairing.
 */
package com.activity;

import static com.activity.Screens.await;
import static com.activity.SensorCamera.next;
import static com.activity.SensorCamera.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AddSceneDevListAdapter;
import com.bean.ExternalDevBean;
import com.bean.SceneExtDev;
import com.entity.SceneItem;
import com.quarevex.FgMyDev;
import com.briviren.ismsx.R;
import com.util.SceneDal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The scenes (AcScene, opened from the device list's scene bar) and their sensors. */
@RunWith(RobolectricTestRunner.class)
public class AcSceneTest {
	private SensorCamera cam;
	private SceneDal scenes;
	private ActivityController<AcScene> ctl;

	@Before
	public void setUp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		cam = new SensorCamera(app);
		scenes = new SceneDal(app);
		// the four scenes the device list seeds on its first start (FgMyDev)
		scenes.addScene(app.getString(R.string.scene_mode_not_disturb), 0);
		scenes.addScene(app.getString(R.string.scene_mode_athome), 0);
		scenes.addScene(app.getString(R.string.scene_mode_leavehome), 0);
		scenes.addScene(app.getString(R.string.view_setting_auto), 1);
		ctl = Robolectric.buildActivity(AcScene.class).setup();
	}

	@After
	public void tearDown() {
		cam.stop();
	}

	/**
	 * Reads the first page of scenes from the store on every call, so await sees updates; returns
	 * null when the id is absent.
	 */
	private SceneItem scene(int id) {
		for (SceneItem s : scenes.getScene(0, 10)) {
			if (s.getSceneId() == id) {
				return s;
			}
		}
		return null;
	}

	/**
	 * The scene name shown in row i of a list.
	 */
	private String name(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void theListShowsTheDefaultScenes() {
		AcScene screen = ctl.get();
		ListView list = (ListView) screen.findViewById(R.id.lv_scene);
		// Four scenes were added but three rows show: the one added with 1 is left out of this
		// list.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(screen.getString(R.string.scene_mode_not_disturb), name(list, 0));
		assertEquals(screen.getString(R.string.scene_mode_athome), name(list, 1));
		assertEquals(screen.getString(R.string.scene_mode_leavehome), name(list, 2));
	}

	@Test
	public void aSensorSwitchedOffInANewSceneIsStoredOff() throws Exception {
		AcScene screen = ctl.get();
		screen.findViewById(R.id.addScene).performClick();
		AcSceneExtDev create = next(screen, AcSceneExtDev.class);
		((EditText) create.findViewById(R.id.recordName_edit)).setText("Night");
		create.findViewById(R.id.add_external_save).performClick();
		assertTrue(create.isFinishing());
		// Pause and resume reload the list, so Night appears as row 3, after the three seeded
		// scenes.
		ctl.pause().resume();

		ListView list = (ListView) screen.findViewById(R.id.lv_scene);
		assertEquals("Night", name(list, 3));
		row(list, 3).findViewById(R.id.item_ll).performClick();
		ActivityController<AcSceneExtDev> night = Robolectric.buildActivity(AcSceneExtDev.class,
				org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup();
		night.get().findViewById(R.id.ll_add_extdev).performClick();
		AcSceneDevList cameras = next(night.get(), AcSceneDevList.class);
		ListView camList = (ListView) cameras.findViewById(R.id.scene_dev_list_lv);
		// Picking the first camera opens the picker, which loads that camera's two sensors.
		camList.performItemClick(row(camList, 0), 0, 0);
		AcAddSceneDevList pick = next(cameras, AcAddSceneDevList.class);
		ListView sensors = (ListView) pick.findViewById(R.id.lvExternal);
		assertTrue(await(() -> sensors.getAdapter() != null && sensors.getAdapter().getCount() == 2));
		android.view.View door = row(sensors, 0);
		door.findViewById(R.id.extDevName).performClick();
		door.findViewById(R.id.extDevSwitch).performClick(); // on
		pick.findViewById(R.id.ap_mode_config).performClick();
		assertEquals(pick.getString(R.string.add_scene_extdev_success), ShadowToast.getTextOfLatestToast());

		// Resuming reloads Night's members, now the single Door sensor.
		night.pause().resume();
		ListView members = (ListView) night.get().findViewById(R.id.lv_scene);
		assertEquals(1, members.getAdapter().getCount());
		row(members, 0).findViewById(R.id.item_ll).performClick(); // off
		night.get().findViewById(R.id.add_external_save).performClick();

		// Night is scene 5, after the four seeded ones; a switch value of 2 is how the stored off
		// state reads.
		List<SceneExtDev> stored = scenes.getSceneExtDev(0, 10, 5);
		assertEquals(1, stored.size());
		assertEquals("Door", stored.get(0).getSceneExtDevName());
		assertEquals(2, stored.get(0).getSceneExtDevSwitch());
	}

	@Test
	public void aRecycledRowOfAnAlwaysArmedSensorSaysSo() {
		Context app = RuntimeEnvironment.getApplication();
		AddSceneDevListAdapter adapter = new AddSceneDevListAdapter(app, List.of(
				new ExternalDevBean("Door", 0, 1, 1, 1, "GID1", "admin", "", 5, false), // in another scene
				new ExternalDevBean("Smoke", 1, 4, 1, 0, "GID1", "admin", "", 5, true)));
		// Row 1 reuses row 0's view, so its status text must be rewritten to the always-armed text
		// rather than kept from row 0.
		View row = adapter.getView(0, null, null);
		row = adapter.getView(1, row, null);
		assertEquals(app.getString(R.string.ext_forever_alarm),
				((TextView) row.findViewById(R.id.extDevEnable)).getText().toString());
	}

	@Test
	public void tappingASceneInTheDeviceListsPanelRunsItOnTheCameraAndChecksIt() throws Exception {
		// Night gets id 5; its one member, Door on sensor 1, is stored with switch value 2.
		scenes.addScene("Night", 0);
		scenes.addSceneExtDev(5, "Door", 1, 1, 2, 1, SensorCamera.UID, "admin", "admin");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FgMyDev devices = new FgMyDev();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, devices).commitNow();
		// the panel's gate (app_name, signed in, the scene setting) is the test's part here
		devices.getView().findViewById(R.id.sceneMode).setVisibility(View.VISIBLE);
		devices.showScene();

		GridView panel = (GridView) devices.getView().findViewById(R.id.scene_grid);
		// Five cells for the five stored scenes, with Night at position 3.
		assertEquals(5, panel.getAdapter().getCount());
		assertEquals(5, ((SceneItem) panel.getAdapter().getItem(3)).getSceneId());
		panel.performItemClick(panel.getAdapter().getView(3, null, panel), 3, 3);
		// Tapping runs the scene: Night becomes checked, sensor 1 on the camera gets ManualStatus
		// 2 from Door's stored switch, and scene 4 ends up unchecked.
		assertTrue(await(() -> scene(5).getIsChecked() == 1));
		assertEquals(2, cam.sensors.sensor(1).get("ManualStatus").getAsInt());
		assertEquals(0, scene(4).getIsChecked());
	}

	@Test
	public void theSensorMenusManualRowOpensThePairing() {
		// The menu is opened for a door sensor on device 0; the manual row must pass add_dev_ext
		// on to the pairing screen.
		AcAddExternalThree menu = Robolectric.buildActivity(AcAddExternalThree.class,
				new android.content.Intent().putExtra("add_dev_ext", "door").putExtra("id", 0)).setup().get();
		menu.findViewById(R.id.add_dev_lin2).performClick();
		AcAddExternalPairing pairing = next(menu, AcAddExternalPairing.class);
		assertEquals("door", pairing.getIntent().getStringExtra("add_dev_ext"));
	}
}
