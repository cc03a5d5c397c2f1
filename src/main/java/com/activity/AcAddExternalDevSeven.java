/*
 * Shows a menu of external sensor and accessory types. On a tap it opens AcAddExternalPairing with
 * the chosen type and the "id" int received from the caller, then closes itself. onCreate sets the
 * layout, caches the views and registers listeners before reading the extras, and no tap can be
 * handled until onCreate has returned. The branches of onClick differ only in the add_dev_ext
 * string: smoke, pir, door, gas, control, socket or light.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;

public class AcAddExternalDevSeven extends Activity implements View.OnClickListener{
	
	/**
	 * An instance field, not static like the other screens' tags, so it holds the runtime class's
	 * simple name.
	 */
	private String TAG = getClass().getSimpleName();

		/**
		 * Despite its name this holds the back_img view, and its click is handled by the back_img
		 * case.
		 */
		private ImageView lafter_img;

		private LinearLayout add_external_smoke_lin, add_external_pir,
		add_external_door, add_external_gas, add_external_control,
		add_external_socket, add_external_light;

		private TextView middle_text;

		/**
		 * The caller's "id", forwarded unchanged to the pairing screen; it stays 0 when no extras
		 * arrive.
		 */
		private int postion;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.add_dev_external);
			findViews();
			setListeners();
			// When extras exist but lack "id", getInt also returns 0, so both missing cases
			// forward 0.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				postion = extras.getInt("id");
			}
		}

		private void findViews() {
			lafter_img = (ImageView) findViewById(R.id.back_img);
			add_external_smoke_lin = (LinearLayout) findViewById(R.id.add_external_smoke_lin);
			add_external_pir = (LinearLayout) findViewById(R.id.add_external_pir);
			add_external_door = (LinearLayout) findViewById(R.id.add_external_door);
			add_external_gas = (LinearLayout) findViewById(R.id.add_external_gas);
			add_external_control = (LinearLayout) findViewById(R.id.add_external_control);
			add_external_socket = (LinearLayout) findViewById(R.id.add_external_socket);
			add_external_light = (LinearLayout) findViewById(R.id.add_external_light);
		}

		private void setListeners() {
			lafter_img.setOnClickListener(this);
			add_external_smoke_lin.setOnClickListener(this);
			add_external_pir.setOnClickListener(this);
			add_external_door.setOnClickListener(this);
			add_external_gas.setOnClickListener(this);
			add_external_control.setOnClickListener(this);
			add_external_socket.setOnClickListener(this);
			add_external_light.setOnClickListener(this);
		}

		private void initData() {
			
		}

		@Override
		public void onClick(View v) {
			Intent intent ;
			switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			// finish() after startActivity takes this menu off the back stack, so leaving the
			// pairing screen returns to whatever opened this one.
			case R.id.add_external_smoke_lin:
				intent = new Intent(AcAddExternalDevSeven.this, AcAddExternalPairing.class);
				intent.putExtra("add_dev_ext", "smoke");
				// The same postion goes to every sensor type, and only the add_dev_ext string
				// tells the pairing screen which type was picked.
				intent.putExtra("id", postion);
				startActivity(intent);
				finish();
				break;
			case R.id.add_external_pir:
				intent = new Intent(AcAddExternalDevSeven.this, AcAddExternalPairing.class);
				intent.putExtra("add_dev_ext", "pir");
				intent.putExtra("id", postion);
				startActivity(intent);
				finish();
				break;
			case R.id.add_external_door:
				intent = new Intent(AcAddExternalDevSeven.this, AcAddExternalPairing.class);
				intent.putExtra("add_dev_ext", "door");
				intent.putExtra("id", postion);
				startActivity(intent);
				finish();
				break;
			case R.id.add_external_gas:
				intent = new Intent(AcAddExternalDevSeven.this, AcAddExternalPairing.class);
				intent.putExtra("add_dev_ext", "gas");
				intent.putExtra("id", postion);
				startActivity(intent);
				finish();
				break;
			case R.id.add_external_control:
				intent = new Intent(AcAddExternalDevSeven.this, AcAddExternalPairing.class);
				intent.putExtra("add_dev_ext", "control");
				intent.putExtra("id", postion);
				startActivity(intent);
				finish();
				break;
			case R.id.add_external_socket:
				intent = new Intent(AcAddExternalDevSeven.this, AcAddExternalPairing.class);
				intent.putExtra("add_dev_ext", "socket");
				intent.putExtra("id", postion);
				startActivity(intent);
				finish();
				break;
			case R.id.add_external_light:
				intent = new Intent(AcAddExternalDevSeven.this, AcAddExternalPairing.class);
				intent.putExtra("add_dev_ext", "light");
				intent.putExtra("id", postion);
				startActivity(intent);
				finish();
				break;
			}
		}
}
