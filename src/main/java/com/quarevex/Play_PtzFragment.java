/*
 * Turns press-and-hold on four direction images into pan/tilt commands on the shared video view
 * found in the host activity. A press swaps the image to its pressed drawable and starts movement
 * in that direction; a release or cancel restores the image and stops movement. The layout is
 * inflated once and reused across onCreateView calls.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydefen.comm.EyeRemoteCommand;
import com.briviren.ismsx.R;
import com.view.AllViewSet;

public class Play_PtzFragment extends Fragment{

	private View view;
	/** 控制云台上下左右的控件 */
	private ImageView imgV_up, imgV_left, imgV_down, imgV_right;
	private AllViewSet mPadView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.play_ptz, container, false);
		}
		setViews();
		setListener();
		return view;
	}

	private void setListener() {
		mPadView = (AllViewSet) getActivity().findViewById(
				R.id.com_ui_pack_allviewset);
		// 摄像头点击
		imgV_up.setOnTouchListener(ont);
		imgV_left.setOnTouchListener(ont);
		imgV_down.setOnTouchListener(ont);
		imgV_right.setOnTouchListener(ont);
	}

	private void setViews() {
		mPadView = (AllViewSet) getActivity().findViewById(
				R.id.com_ui_pack_allviewset);

		imgV_up = (ImageView) view.findViewById(R.id.ptz_up);
		imgV_left = (ImageView) view.findViewById(R.id.ptz_left);
		imgV_down = (ImageView) view.findViewById(R.id.ptz_down);
		imgV_right = (ImageView) view.findViewById(R.id.ptz_right);

	}

	/** 摄像头点击 */
	private View.OnTouchListener ont = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// One listener serves all four images and tells them apart by view id; a down event
			// starts movement in that direction.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (v.getId() == R.id.ptz_up) {
					// 方向上
					imgV_up.setImageResource(R.drawable.up_b);
					mPadView.remoteControlStart(EyeRemoteCommand.DirectUp);

				} else if (v.getId() == R.id.ptz_left) {
					// 方向左
					imgV_left.setImageResource(R.drawable.left_b);
					mPadView.remoteControlStart(EyeRemoteCommand.DirectLeft);

				} else if (v.getId() == R.id.ptz_down) {
					// 方向下
					imgV_down.setImageResource(R.drawable.down_b);
					mPadView.remoteControlStart(EyeRemoteCommand.DirectDown);
				} else if (v.getId() == R.id.ptz_right) {
					// 方向右
					imgV_right.setImageResource(R.drawable.right_b);
					mPadView.remoteControlStart(EyeRemoteCommand.DirectRight);
				}
			}
			// Cancel is handled like release so movement stops even when the gesture is taken away
			// from the view.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (v.getId() == R.id.ptz_up) {
					// 方向上
					imgV_up.setImageResource(R.drawable.up);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.ptz_left) {
					// 方向左
					imgV_left.setImageResource(R.drawable.left);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.ptz_down) {
					// 方向下
					imgV_down.setImageResource(R.drawable.down);
					mPadView.remoteControlStop();
				} else if (v.getId() == R.id.ptz_right) {
					// 方向右
					imgV_right.setImageResource(R.drawable.right);
					mPadView.remoteControlStop();
				}
			}
			// Returning true consumes the down event, which is what lets the later up or cancel of
			// the same gesture reach this listener.
			return true;
		}
	};



}
