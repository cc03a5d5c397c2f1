/*
 * Shows a panel of lens controls whose aperture, zoom and focus buttons send a continuous
 * EyeRemoteCommand through the host activity's AllViewSet for as long as they are held, plus a
 * live-view toggle that reports mode 0 or 1 to the host. onCreateView inflates the layout once,
 * reads the stored entity, loads the device store, then calls setViews to look up the views and
 * setListener to attach the shared touch listener. The host activity must implement
 * OnButtonClickListener, which onAttach checks. The position field holds the toggle state; a tap
 * flips it and a configuration change resets it to 0.
 */
package com.quarevex;

import android.app.Activity;
import android.content.SharedPreferences;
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

import com.activity.VideoPlayActityOld;
import com.sydefen.comm.EyeRemoteCommand;
import com.briviren.ismsx.R;
import com.view.AllViewSet;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;
import common.util.Log;

import java.util.LinkedList;

public class Play_TwoFragment_old extends Fragment {
	private String TAG = getClass().getSimpleName();
	private View view;
	private ImageView apertureminus;
	private ImageView apertureplus;
	private ImageView focusminus;
	private ImageView focusplus;
	private ImageView shrink;
	private ImageView magnify;
	private ImageButton top_btu;
	private ImageButton right_but;
	private ImageButton but_but;
	private ImageButton lift_but;
	private RelativeLayout relative_layout0;
	private AllViewSet mPadView;
	private LinearLayout light_small_but;
	private LinearLayout light_big_but;
	private LinearLayout shrink_but;
	private LinearLayout magnify_but;
	private LinearLayout focus_small_but;
	private LinearLayout focus_big_but;
	private LinearLayout liveperview_lin;
	private TextView liveperview_txt;
	private ImageView liveperview;
	private LinkedList<EyeDeviceInfo> mDevices;
	/**
	 * Host activity, cast in onAttach; it receives 1 or 0 from the live-view toggle and 0 from
	 * onConfigurationChanged.
	 */
	private OnButtonClickListener mListener;
	private EyeDeviceManager mDeviceMgr;
	/**
	 * Device record built in onCreateView from the stored entity string; here it is only written
	 * to the log.
	 */
	private EyeDeviceInfo info;
	private String entity;
	
	/**
	 * Shared by the six hold-to-act buttons. ACTION_DOWN shows the pressed image and starts a
	 * continuous remote command through mPadView. ACTION_UP or ACTION_CANCEL restores the normal
	 * image and stops the command, so a command runs only while the finger holds the button.
	 */
	private View.OnTouchListener ont = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.light_small_but) {
					apertureminus
							.setImageResource(R.drawable.set_but_apertureminus_selected);
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureInc);
				} else if (v.getId() == R.id.light_big_but) {
					apertureplus
							.setImageResource(R.drawable.set_but_apertureplus_selected);
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureDec);
				} else if (v.getId() == R.id.shrink_but) {
					// While mPadView reports prohibit value 2, the zoom buttons and the toggle are
					// disabled and false is returned before any image change or
					// remoteControlStart, so the release has nothing to stop.
					if(mPadView.getProhibit()==2){
						liveperview_lin.setEnabled(false);
						shrink_but.setEnabled(false);
						magnify_but.setEnabled(false);
						return false;
					}	
					// The images depend on the app_name string resource; under this name the
					// pressed state shows the same normal_hifocus image as the released state.
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						shrink.setImageResource(R.drawable.set_but_shrink_normal_hifocus);
					}else{
						shrink.setImageResource(R.drawable.set_but_shrink_selected_old);
					}
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomOut);
					Log.i(TAG, "EyeRemoteCommand.ZoomOut");
				} else if (v.getId() == R.id.magnify_but) {
					if(mPadView.getProhibit()==2){
						liveperview_lin.setEnabled(false);
						shrink_but.setEnabled(false);
						magnify_but.setEnabled(false);
						return false;
					}
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						magnify.setImageResource(R.drawable.set_but_magnify_normal_hifocus);
					}else{
						magnify.setImageResource(R.drawable.set_but_magnify_selected_old);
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
			// Mirrors the ACTION_DOWN branch for each button: the normal image comes back and the
			// running command is stopped.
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
					}else{
						shrink.setImageResource(R.drawable.set_but_shrink_normal_old);
					}
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.magnify_but) {
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						magnify.setImageResource(R.drawable.set_but_magnify_normal_hifocus);
					}else{
						magnify.setImageResource(R.drawable.set_but_magnify_normal_old);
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
			// When the gesture is cancelled, the images are set back to the defaults and control stops.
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
					// ACTION_CANCEL always restores the _old drawables, whatever app_name is, unlike
					// the ACTION_UP branch.
					shrink.setImageResource(R.drawable.set_but_shrink_normal_old);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.magnify_but) {
					magnify.setImageResource(R.drawable.set_but_magnify_normal_old);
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

			// Returning true consumes the event, so the later ACTION_UP and ACTION_CANCEL events
			// come back here. Without that, remoteControlStop would never be called and the
			// command would keep running.
			return true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so the layout is inflated only on the first call;
		// later calls reuse it but still look up the views and attach the listeners again.
		if (view == null) {
			if (getString(R.string.app_name).equals("HIFOCUS HD")) {
				view = inflater.inflate(R.layout.play_two_hifocus, container,
						false);
			}else{
				view = inflater.inflate(R.layout.play_two_old, container,
					false);
			}
		}
		// Reads key "entity" from the "entity" preferences file; when it is absent, null is passed
		// to createDeviceInfo unchanged.
		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
				"entity", getActivity().MODE_PRIVATE);
		entity = mySharedPreferences.getString("entity", null);
		mDeviceMgr = EyeDeviceManager.getInstance();
		assert (mDeviceMgr.isLoaded());
		mDeviceMgr.loadStoreAll();
		// The device store is loaded first, so the list and the device info below come from the
		// stored data.
		mDevices = mDeviceMgr.findAllAtList();
		info = mDeviceMgr.createDeviceInfo(entity);
		Log.i(TAG, "info = " + info);
		// setViews must run first, because setListener attaches listeners to the LinearLayouts
		// that setViews assigns; in the other order those fields would be null.
		setViews();
		setListener();
		return view;
	}

	private void setListener() {
		// AllViewSet belongs to the host activity's layout, not this fragment's view, so it is
		// found through getActivity() and must already be in the activity's content.
		mPadView = (AllViewSet) getActivity().findViewById(
				R.id.com_ui_pack_allviewset);
		light_small_but.setOnTouchListener(ont);
		light_big_but.setOnTouchListener(ont);
		shrink_but.setOnTouchListener(ont);
		magnify_but.setOnTouchListener(ont);
		focus_small_but.setOnTouchListener(ont);
		focus_big_but.setOnTouchListener(ont);
	}

	/**
	 * Live-view toggle state, 0 or 1; it starts at 0, each tap flips it, and
	 * onConfigurationChanged resets it to 0.
	 */
	private int postion = 0;

	private void setViews() {

		apertureminus = (ImageView) view.findViewById(R.id.apertureminus); 		// 光 圈
		apertureplus = (ImageView) view.findViewById(R.id.apertureplus);
		focusminus = (ImageView) view.findViewById(R.id.focusminus); 			// 焦 距
		focusplus = (ImageView) view.findViewById(R.id.focusplus);
		shrink = (ImageView) view.findViewById(R.id.shrink); 					// 缩 放
		magnify = (ImageView) view.findViewById(R.id.magnify); 					

		relative_layout0 = (RelativeLayout) getActivity().findViewById(
				R.id.relative_layout0);
		
		mPadView = (AllViewSet) getActivity().findViewById(
				R.id.com_ui_pack_allviewset);
		
		liveperview_txt = (TextView) view.findViewById(R.id.liveperview_txt);
		liveperview = (ImageView) view.findViewById(R.id.liveperview);
		liveperview_lin = (LinearLayout) view.findViewById(R.id.liveperview_lin); 	// 监视模式 - 云台掩饰、隐藏
		// Reads the static info of VideoPlayActityOld, which must be set before this view is
		// built; with one channel the toggle is hidden, and INVISIBLE keeps its space in the
		// layout.
		if (VideoPlayActityOld.info.getChanTotal() == 1) {
			liveperview_lin.setVisibility(View.INVISIBLE);
		}
		liveperview_lin.setOnClickListener(new View.OnClickListener() { 				
			@Override
			public void onClick(View v) {
				// Same prohibit check as the zoom buttons: in state 2 the zoom buttons and this
				// toggle are disabled and the tap does nothing more.
				if (mPadView.getProhibit() == 2) {
					liveperview_lin.setEnabled(false);
					shrink_but.setEnabled(false);
					magnify_but.setEnabled(false);
					return;
				}
				// Example: the first tap moves 0 to 1, shows the ptz image and sends 1; the next
				// tap moves 1 to 0, restores the horizontal image for the current app_name and
				// sends 0.
				switch (postion) {
				case 0:
					postion = 1;
					liveperview.setImageDrawable(getActivity().getResources()
							.getDrawable(R.drawable.liveperview_ptz_old));
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						liveperview_txt.setTextColor(getActivity().getResources().getColor(R.color.yellow_picture));
					}else{
						liveperview_txt.setTextColor(getActivity().getResources().getColor(R.color.black));
					}
					mListener.OnButtonClickListener(1);
					break;
				case 1:
					postion = 0;
					if (getString(R.string.app_name).equals("HIFOCUS HD")) {
						liveperview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.liveperview_ptz_h_hifocus));
						liveperview_txt.setTextColor(getActivity().getResources().getColor(R.color.white));
					}else{
						liveperview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.liveperview_ptz_h_old));
						liveperview_txt.setTextColor(getActivity().getResources().getColor(R.color.yellow_picture));
					}
					mListener.OnButtonClickListener(0);
					break;
				}
			}
		});
		// These lookups come after the click listener is set, which is fine because the listener
		// reads these fields only when it is tapped.
		light_small_but = (LinearLayout) view.findViewById(R.id.light_small_but);
		light_big_but = (LinearLayout) view.findViewById(R.id.light_big_but);
		shrink_but = (LinearLayout) view.findViewById(R.id.shrink_but);
		magnify_but = (LinearLayout) view.findViewById(R.id.magnify_but);
		focus_small_but = (LinearLayout) view.findViewById(R.id.focus_small_but);
		focus_big_but = (LinearLayout) view.findViewById(R.id.focus_big_but);
	}

	/**
	 * Implemented by the host activity; the position it receives is the new toggle state, 0 or 1.
	 */
	public interface OnButtonClickListener {
		public void OnButtonClickListener(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails here, at attach time, with its own
		// name in the message, rather than later on the first toggle tap.
		try {
			mListener = (OnButtonClickListener) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnGridViewSelectedListener");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resets the toggle to state 0 with the non-hifocus images whatever app_name is, and sends
		// 0 so the host matches the reset.
		postion = 0;
		liveperview.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.liveperview_ptz_h_old));
		liveperview_txt.setTextColor(getActivity().getResources().getColor(R.color.yellow_picture));
		mListener.OnButtonClickListener(0);
	}

}
