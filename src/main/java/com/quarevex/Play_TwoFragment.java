/*
 * Implements a press-and-hold lens panel (aperture, zoom, focus) plus a toggle button that reports
 * a 0/1 mode to the host activity through OnButtonClickListener. onAttach binds the activity as
 * that callback. onCreateView inflates a layout chosen by the app_name string on its first call,
 * reads the saved "entity" string, loads the device manager and builds a device info from that
 * string, then calls setViews and setListener in that order. The touch handler starts a command on
 * ACTION_DOWN and stops it on ACTION_UP or ACTION_CANCEL, and app_name also decides which images
 * are shown. The toggle state lives in postion, and a configuration change resets it to 0 and
 * reports 0 to the activity.
 */
package com.quarevex;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.VideoPlayActity;
import com.sydefen.comm.EyeRemoteCommand;
import com.briviren.ismsx.R;
import com.view.AllViewSet;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import java.util.LinkedList;

public class Play_TwoFragment extends Fragment {

	private ImageButton top_btu;
	/**
	 * Evaluates to "Play_TwoFragment" and is used as the log tag.
	 */
	private String TAG = getClass().getSimpleName();
	private ImageButton right_but;
	private ImageButton lift_but;
	private ImageButton but_but;
	private View view;
	private ImageView apertureminus;
	private ImageView apertureplus;

	private ImageView focusminus;
	private ImageView focusplus;

	private ImageView shrink;
	private ImageView magnify;
	private RelativeLayout relative_layout0;
	private AllViewSet mPadView;
	private LinearLayout light_small_but;// 大小控制光圈
	private LinearLayout magnify_but;// 放大缩小
	/**
	 * Holds the value saved under the "entity" key in the "entity" preferences file, or null when
	 * no such value was saved.
	 */
	private String entity;

	private LinearLayout liveperview_lin;
	private LinearLayout light_big_but;// 大小控制光圈
	private LinearLayout shrink_but;// 放大缩小
	private LinearLayout focus_small_but;// 控制焦距大小
	private LinearLayout focus_big_but;// 控制焦距大小
	private TextView liveperview_txt;
	private ImageView liveperview;
	private LinkedList<EyeDeviceInfo> mDevices;
	private EyeDeviceInfo info;
	private EyeDeviceManager mDeviceMgr;

	private OnButtonClickListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The unbraced if covers the whole if/else, so the layout is inflated only once per
		// instance. The preference read and device loading below still run on every call.
		if (view == null)
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				// Passing the container with attachToRoot false applies its layout params without
				// attaching the view, because the fragment manager adds it later.
				view = inflater.inflate(R.layout.play_two_hifocus, container,false);
			} else {
				view = inflater.inflate(R.layout.play_two, container,false);
			}
		// getString returns the null default when the key is absent, and that null is then passed
		// to createDeviceInfo.
		entity = getActivity().getSharedPreferences("entity", getActivity().MODE_PRIVATE)
		.getString("entity", null);
		mDeviceMgr = EyeDeviceManager.getInstance();
		// The assert runs only when Java assertions are enabled; otherwise isLoaded is not
		// evaluated at all.
		assert mDeviceMgr.isLoaded();
		// Runs before findAllAtList and createDeviceInfo, both of which read from the same manager
		// singleton.
		mDeviceMgr.loadStoreAll();
		mDevices = mDeviceMgr.findAllAtList();
		info = mDeviceMgr.createDeviceInfo(entity);
		Log.i(TAG, "info = " + info);

		// setViews fills the six button fields that setListener then registers the touch listener
		// on.
		setViews();
		setListener();
		return view;
	}

	private void setListener() {

		mPadView = (AllViewSet) getActivity().findViewById(R.id.com_ui_pack_allviewset);

		// 控制光圈大小
		light_small_but.setOnTouchListener(controlTouchListener);
		light_big_but.setOnTouchListener(controlTouchListener);
		// 放大缩小
		shrink_but.setOnTouchListener(controlTouchListener);
		magnify_but.setOnTouchListener(controlTouchListener);
		// 控制焦距大小
		focus_small_but.setOnTouchListener(controlTouchListener);
		focus_big_but.setOnTouchListener(controlTouchListener);

	}

	/**
	 * Press and hold. ACTION_DOWN starts a command, and ACTION_UP or ACTION_CANCEL (the gesture
	 * taken over, e.g. by the pager) stops it. The pressed images are swapped back on the same
	 * events.
	 */
	private View.OnTouchListener controlTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On press, the handler swaps in the pressed image and starts a continuous command.
			// Only the matching release or cancel below stops it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.light_small_but) {
					apertureminus
							.setImageResource(R.drawable.set_but_apertureminus_selected);
					// light_small_but sends ApertureInc, while light_big_but sends ApertureDec.
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureInc);
				} else if (v.getId() == R.id.light_big_but) {
					apertureplus
							.setImageResource(R.drawable.set_but_apertureplus_selected);
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureDec);
				} else if (v.getId() == R.id.shrink_but) {
					// A prohibit value of 2 disables the toggle and both zoom buttons and sends no
					// command. Returning false leaves the gesture unconsumed, and because Android
					// skips the touch listener of a disabled view, zoom stays blocked until these
					// views are enabled again.
					if (mPadView.getProhibit() == 2) {
						liveperview_lin.setEnabled(false);
						shrink_but.setEnabled(false);
						magnify_but.setEnabled(false);
						return false;
					}
					// HIFOCUS HD shows its normal image even while pressed, and AnniCam and iSMS
					// 6.0 share the same pressed image.
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						shrink.setImageResource(R.drawable.set_but_shrink_normal_hifocus);
					} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
						shrink.setImageResource(R.drawable.set_but_shrink_selected_annicam);
					} else {
						shrink.setImageResource(R.drawable.set_but_shrink_selected);
					}
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomOut);
					Log.i(TAG, "EyeRemoteCommand.ZoomOut");
				} else if (v.getId() == R.id.magnify_but) {
					if (mPadView.getProhibit() == 2) {
						liveperview_lin.setEnabled(false);
						shrink_but.setEnabled(false);
						magnify_but.setEnabled(false);
						return false;
					}
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						magnify.setImageResource(R.drawable.set_but_magnify_normal_hifocus);
					} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
						magnify.setImageResource(R.drawable.set_but_magnify_selected_annicam);
					} else {
						magnify.setImageResource(R.drawable.set_but_magnify_selected);
					}
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomIn);
				} else if (v.getId() == R.id.focus_small_but) {
					focusminus
							.setImageResource(R.drawable.set_but_focusminus_selected);
					mPadView.remoteControlStart(EyeRemoteCommand.FocusDec);
				} else if (v.getId() == R.id.focus_big_but) {
					focusplus
							.setImageResource(R.drawable.set_but_focusplus_selected);
					mPadView.remoteControlStart(EyeRemoteCommand.FocusInc);
				}

			}

			// Release restores the normal image and stops the command. Each branch mirrors a press
			// branch, so every started command gets a stop.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (v.getId() == R.id.light_small_but) {
					apertureminus
							.setImageResource(R.drawable.set_but_apertureminus_normal);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.light_big_but) {
					apertureplus
							.setImageResource(R.drawable.set_but_apertureplus_normal);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.shrink_but) {
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						shrink.setImageResource(R.drawable.set_but_shrink_normal_hifocus);
					} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
						shrink.setImageResource(R.drawable.set_but_shrink_normal_annicam);
					} else {
						shrink.setImageResource(R.drawable.set_but_shrink_normal);
					}
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.magnify_but) {
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						magnify.setImageResource(R.drawable.set_but_magnify_normal_hifocus);
					} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
						magnify.setImageResource(R.drawable.set_but_magnify_normal_annicam);
					} else {
						magnify.setImageResource(R.drawable.set_but_magnify_normal);
					}
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.focus_small_but) {
					focusminus
							.setImageResource(R.drawable.set_but_focusminus_normal);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.focus_big_but) {
					focusplus
							.setImageResource(R.drawable.set_but_focusplus_normal);
					mPadView.remoteControlStop();
				}
			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {

				if (v.getId() == R.id.light_small_but) {
					apertureminus
							.setImageResource(R.drawable.set_but_apertureminus_normal);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.light_big_but) {
					apertureplus
							.setImageResource(R.drawable.set_but_apertureplus_normal);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.shrink_but) {
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						shrink.setImageResource(R.drawable.set_but_shrink_normal_hifocus);
					} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
						shrink.setImageResource(R.drawable.set_but_shrink_normal_annicam);
					} else {
						shrink.setImageResource(R.drawable.set_but_shrink_normal);
					}
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.magnify_but) {
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						magnify.setImageResource(R.drawable.set_but_magnify_normal_hifocus);
					} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
						magnify.setImageResource(R.drawable.set_but_magnify_normal_annicam);
					} else {
						magnify.setImageResource(R.drawable.set_but_magnify_normal);
					}
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.focus_small_but) {
					focusminus
							.setImageResource(R.drawable.set_but_focusminus_normal);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.focus_big_but) {
					focusplus
							.setImageResource(R.drawable.set_but_focusplus_normal);
					mPadView.remoteControlStop();
				}

			}
			// Returning true consumes the press, so this view keeps getting the later events of
			// the gesture; without that, the UP or CANCEL that sends the stop would not reach this
			// handler.
			return true;
		}
	};
	/**
	 * Holds the toggle state: 0 is the initial state and 1 the second. Each tap flips it, and the
	 * new value is reported to the activity.
	 */
	private int postion = 0;

	/**
	 * 初始化按钮
	 */
	private void setViews() {
		// 控制光圈
		apertureminus = (ImageView) view.findViewById(R.id.apertureminus);
		apertureplus = (ImageView) view.findViewById(R.id.apertureplus);
		// 控制焦距
		focusminus = (ImageView) view.findViewById(R.id.focusminus);
		focusplus = (ImageView) view.findViewById(R.id.focusplus);
		// 放大缩小
		shrink = (ImageView) view.findViewById(R.id.shrink);
		magnify = (ImageView) view.findViewById(R.id.magnify);
		relative_layout0 = (RelativeLayout) getActivity().findViewById(
				R.id.relative_layout0);
		mPadView = (AllViewSet) getActivity().findViewById(R.id.com_ui_pack_allviewset);
		liveperview_txt = (TextView) view.findViewById(R.id.liveperview_txt);
		liveperview = (ImageView) view.findViewById(R.id.liveperview);
		liveperview_lin = (LinearLayout) view
				.findViewById(R.id.liveperview_lin);
		// For these two app names the code swaps in brand selectors and adds 55 px of bottom
		// padding, since setPadding takes pixels.
		if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
			shrink.setImageResource(R.drawable.set_shrink_selector_annicam);
			magnify.setImageResource(R.drawable.set_magnify_selector_annicam);
			liveperview.setImageResource(R.drawable.set_ptz_control_selector_annicam);
			liveperview_lin.setPadding(0, 0, 0, 55);
		}
		// VideoPlayActity.info is a static field that must already be set when this runs. With a
		// single channel the toggle is hidden, but INVISIBLE keeps its space in the layout.
		if (VideoPlayActity.info.getChanTotal() == 1) {
			liveperview_lin.setVisibility(View.INVISIBLE);
		}
		liveperview_lin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the same prohibit rule as the zoom press, so taps on the toggle are
				// ignored and the zoom buttons are disabled.
				if (mPadView.getProhibit() == 2) {
					liveperview_lin.setEnabled(false);
					shrink_but.setEnabled(false);
					magnify_but.setEnabled(false);
					return;
				}
				// Worked example: the first tap moves postion from 0 to 1, sets the PTZ image and
				// reports 1. The second tap moves it back to 0, restores the image and highlight
				// color and reports 0. mListener is set in onAttach, which runs before
				// onCreateView.
				switch (postion) {
				case 0:
					postion = 1;
					if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
						liveperview.setImageResource(R.drawable.liveperview_ptz_annicam);
					} else {
						liveperview.setImageResource(R.drawable.liveperview_ptz);
					}
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						liveperview_txt.setTextColor(getActivity()
								.getResources().getColor(R.color.yellow_picture));
					} else {
						liveperview_txt.setTextColor(getActivity()
								.getResources().getColor(R.color.black));
					}
					mListener.OnButtonClickListener(1);
					break;
				case 1:
					postion = 0;
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						liveperview.setImageResource(R.drawable.liveperview_ptz_h_hifocus);
						liveperview_txt.setTextColor(getActivity()
								.getResources().getColor(R.color.white));
					} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
						liveperview.setImageResource(R.drawable.liveperview_ptz_h_annicam);
						liveperview_txt.setTextColor(getActivity()
								.getResources().getColor(R.color.yellow_picture));
					} else {
						liveperview.setImageResource(R.drawable.liveperview_ptz_h);
						liveperview_txt.setTextColor(getActivity()
								.getResources().getColor(R.color.yellow_picture));
					}
					mListener.OnButtonClickListener(0);
					break;

				}
			}
		});

		// 控制光圈大小
		light_small_but = (LinearLayout) view.findViewById(R.id.light_small_but);
		// These buttons are looked up after the toggle's click listener is registered. That
		// listener reads shrink_but and magnify_but only when it is clicked, and by then both
		// fields are set.
		light_big_but = (LinearLayout) view.findViewById(R.id.light_big_but);
		// 放大缩小
		shrink_but = (LinearLayout) view.findViewById(R.id.shrink_but);
		magnify_but = (LinearLayout) view.findViewById(R.id.magnify_but);
		// 控制焦距大小
		focus_small_but = (LinearLayout) view.findViewById(R.id.focus_small_but);
		focus_big_but = (LinearLayout) view.findViewById(R.id.focus_big_but);

	}

	/**
	 * Runs before onCreateView, so the callback exists before any tap or configuration change uses
	 * it. If the activity does not implement the interface, the cast fails and a
	 * ClassCastException is thrown, so the fragment cannot attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 聲明接口對象
		try {
			// 這里的context對象是指TwoFragment所綁定的Activity
			mListener = (OnButtonClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnGridViewSelectedListener");
		}

	}

	/**
	 * The host activity receives 1 when the toggle enters its second state and 0 when the toggle
	 * returns to, or is reset to, its initial state.
	 */
	public interface OnButtonClickListener {
		public void OnButtonClickListener(int mLocation);
	}

	/**
	 * Called when the activity handles configuration changes itself. The method puts the toggle
	 * back in state 0 with the matching image and text color, then reports 0, so the activity and
	 * the button stay in agreement.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		postion = 0;
		if (getString(R.string.app_name).equals("HIFOCUS HD")) {
			liveperview.setImageResource(R.drawable.liveperview_ptz_h_hifocus);
		} else if (getString(R.string.app_name).equals("AnniCam")||getString(R.string.app_name).equals("iSMS 6.0")) {
			liveperview.setImageResource(R.drawable.liveperview_ptz_h_annicam);
		} else {
			liveperview.setImageResource(R.drawable.liveperview_ptz_h);
		}
		// Chooses the same colors as the 1→0 branch of the toggle: white for HIFOCUS HD and
		// yellow_picture for every other app name.
		liveperview_txt.setTextColor(getActivity().getResources().getColor(
				getString(R.string.app_name).equals("HIFOCUS HD") ? R.color.white : R.color.yellow_picture));
		mListener.OnButtonClickListener(0);
	}

}
