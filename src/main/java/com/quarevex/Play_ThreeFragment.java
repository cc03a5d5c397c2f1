/*
 * Implements a panel of tap buttons that each send one short lens command (zoom, focus or
 * aperture) through the AllViewSet found in the host activity's layout. onCreateView inflates the
 * layout on its first call and reuses it after that. setViews then looks up the child views, and
 * setListener attaches one shared click listener to them. On each tap, if isRunningFC reports
 * true, the listener starts the command, stops it at once and vibrates for 50 ms; otherwise it
 * only sends a stop.
 */
package com.quarevex;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydefen.comm.EyeRemoteCommand;
import com.briviren.ismsx.R;
import com.view.AllViewSet;

public class Play_ThreeFragment extends Fragment {
	private LinearLayout talkback_lin;
	private ImageView txtsocket;

	private LinearLayout talkback_lin1;// 焦距
	private ImageView txtsocket1;
	private LinearLayout talkback_lin2;
	private TextView add_subtract_text02;
	private ImageView txtsocket2;
	private ImageView txtsocket02;

	private LinearLayout talkback_lin3;
	private TextView up_dow_text3;
	private ImageView txtsocket3;
	private ImageView txtsocket03;

	private LinearLayout talkback_lin4;
	private ImageView txtsocket4;
	private LinearLayout talkback_lin5;
	private ImageView txtsocket5;

	private AllViewSet mPadView;
	private View view;
	private int num = 0;
	private int num4 = 0;
	private int num5 = 0;
	private int num1 = 0;
	private int num2 = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a later onCreateView on the same instance
		// reuses it instead of inflating again. It is inflated with no parent, so layout params
		// from the container are not applied.
		if (view == null)
			view = inflater.inflate(R.layout.play_three, null);

		// setViews must run first: setListener registers listeners on the fields that setViews
		// fills.
		setViews();
		setListener();
		return view;
	}

	private int[] datae = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	private void setListener() {
		setdate();

		talkback_lin.setOnClickListener(click);
		talkback_lin4.setOnClickListener(click);
		talkback_lin5.setOnClickListener(click);

		talkback_lin1.setOnClickListener(click);

		txtsocket2.setOnClickListener(click);
		txtsocket02.setOnClickListener(click);

		txtsocket2.setOnClickListener(click);
		txtsocket3.setOnClickListener(click);
		txtsocket03.setOnClickListener(click);

	}

	private void setdate() {
	}

	/**
	 * 初始化布局
	 */
	private void setViews() {
		// This is looked up in the activity's layout, not this fragment's, so the activity must
		// already contain the view with this id when onCreateView runs.
		mPadView = (AllViewSet) getActivity().findViewById(R.id.com_ui_pack_allviewset);
		txtsocket = (ImageView) view.findViewById(R.id.txtsocket);

		talkback_lin = (LinearLayout) view.findViewById(R.id.talkback_lin);
		txtsocket1 = (ImageView) view.findViewById(R.id.txtsocket1);

		talkback_lin1 = (LinearLayout) view.findViewById(R.id.talkback_lin1);
		talkback_lin2 = (LinearLayout) view.findViewById(R.id.talkback_lin2);
		txtsocket2 = (ImageView) view.findViewById(R.id.txtsocket2);
		add_subtract_text02 = (TextView) view
				.findViewById(R.id.add_subtract_text02);
		txtsocket02 = (ImageView) view.findViewById(R.id.txtsocket02);
		talkback_lin3 = (LinearLayout) view.findViewById(R.id.talkback_lin3);
		txtsocket3 = (ImageView) view.findViewById(R.id.txtsocket3);
		up_dow_text3 = (TextView) view.findViewById(R.id.up_dow_text3);
		txtsocket03 = (ImageView) view.findViewById(R.id.txtsocket03);

		txtsocket4 = (ImageView) view.findViewById(R.id.txtsocket4);
		talkback_lin4 = (LinearLayout) view.findViewById(R.id.talkback_lin4);

		txtsocket5 = (ImageView) view.findViewById(R.id.txtsocket5);
		talkback_lin5 = (LinearLayout) view.findViewById(R.id.talkback_lin5);
	}

	/**
	 * One listener serves every registered view and picks the lens command by view id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The "vibrator" name is the system service key for the Vibrator, and it is fetched
			// again on each click.
			Vibrator vibrator = (Vibrator) (getActivity()
					.getSystemService("vibrator"));
			switch (v.getId()) {
			case R.id.talkback_lin:

				// Calling start and then stop right away sends a single step rather than a
				// continuous move. When isRunningFC is false, only stop is sent, so the lens does
				// not move and the device does not vibrate.
				if (mPadView.isRunningFC()) {
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomOut);
					mPadView.remoteControlStop();
					vibrator.vibrate(50);
				} else {
					mPadView.remoteControlStop();
				}

				break;
			case R.id.talkback_lin1:

				if (mPadView.isRunningFC()) {
					mPadView.remoteControlStart(EyeRemoteCommand.FocusDec);
					mPadView.remoteControlStop();
					vibrator.vibrate(50);
				} else {
					mPadView.remoteControlStop();
				}

				break;
			case R.id.txtsocket2:// 放大
				if (mPadView.isRunningFC()) {
					mPadView.remoteControlStart(EyeRemoteCommand.ZoomIn);
					mPadView.remoteControlStop();
					vibrator.vibrate(50);
				} else {
					mPadView.remoteControlStop();
				}
				break;
			case R.id.txtsocket3:
				if (mPadView.isRunningFC()) {
					mPadView.remoteControlStart(EyeRemoteCommand.FocusInc);
					mPadView.remoteControlStop();
					vibrator.vibrate(50);
				} else {
					mPadView.remoteControlStop();
				}
				break;
			case R.id.talkback_lin4:

				if (mPadView.isRunningFC()) {
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureInc);
					mPadView.remoteControlStop();
					vibrator.vibrate(50);
				} else {
					mPadView.remoteControlStop();
				}

				break;

			case R.id.talkback_lin5:

				if (mPadView.isRunningFC()) {
					mPadView.remoteControlStart(EyeRemoteCommand.ApertureDec);
					mPadView.remoteControlStop();
					vibrator.vibrate(50);
				} else {
					mPadView.remoteControlStop();
				}

				break;
			}
		}
	};
}
