/*
 * Hosts the remote playback screen. The "postion" intent extra, 0 by default, is passed to a new
 * FgRemotePlayback0 as its "num" argument. The fragment then replaces whatever is in the
 * R.id.fragment container, and this happens on every onCreate.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quarevex.FgRemotePlayback0;
import com.briviren.ismsx.R;

public class PlayBackAcitvity extends FragmentActivity{
	/**
	 * 判断是哪个设备
	 */
	private int postion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_back);
		Intent intent = getIntent();
		postion = intent.getIntExtra("postion", 0);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		FgRemotePlayback0 playbackfragment = new FgRemotePlayback0();
		Bundle bundle = new Bundle();
		bundle.putInt("num", postion);
		playbackfragment.setArguments(bundle);
		ft.replace(R.id.fragment, playbackfragment);
		ft.commit();
	}
}
