package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.briviren.ismsx.R;

/**
 * Help for the sound-wave setup; its button goes on to ConfigDeviceActivity at the Wi-Fi step
 * (extra id 3).
 */
public class SoundwaveInstructionsAcitity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soundwave_instructions);
		findViewById(R.id.send_sound_waves_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SoundwaveInstructionsAcitity.this, ConfigDeviceActivity.class);
				intent.putExtra("id", 3);
				startActivity(intent);
				finish();
			}
		});
	}
}
