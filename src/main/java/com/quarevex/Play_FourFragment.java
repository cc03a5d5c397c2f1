/*
 * Shows four fish-eye mode buttons and forwards each press to the player view in the host
 * activity. The layout is inflated once and cached, but the views and listeners are looked up
 * again on every onCreateView.
 */
package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.briviren.ismsx.R;
import com.view.AllViewSet;

public class Play_FourFragment extends Fragment implements View.OnClickListener {

	private LinearLayout button1;
	private LinearLayout button2;
	private LinearLayout button3;
	private LinearLayout button4;
	private AllViewSet mPadView;
	private View  view ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if(view == null)
		{
			view = inflater.inflate(R.layout.fish_eye_set, container, false);
		}
		
		setViews();
		setListener();
		
		return view;
	}

	
	private void setListener() {
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		
	} 


	private void setViews()
	{
		// The player view is looked up in the activity rather than this fragment's layout, so the
		// host must already contain it. Presses are ignored while its isRun() returns false.
		mPadView = (AllViewSet)getActivity().findViewById(R.id.com_ui_pack_allviewset);
		button1 = (LinearLayout)view.findViewById(R.id.fish1);
		button2 = (LinearLayout)view.findViewById(R.id.fish2);
		button3 = (LinearLayout)view.findViewById(R.id.fish3);
		button4 = (LinearLayout)view.findViewById(R.id.fish4);
	}	
	
	@Override
	public void onClick(View v) {
		if (mPadView.isRun()) {
			// Fish-eye display modes 48..51, one per button
			switch (v.getId()) {
			case R.id.fish1:
				mPadView.setFishSetting(48);
				break;
			case R.id.fish2:
				mPadView.setFishSetting(49);
				break;
			case R.id.fish3:
				mPadView.setFishSetting(50);
				break;
			case R.id.fish4:
				mPadView.setFishSetting(51);
				break;
			default:
				break;
			}
		}
	}


}
