/*
 * Lets the user choose how to add an external accessory, then opens AcAddExternalPairing with the
 * accessory kind and the device position it received, and closes itself so back returns past this
 * screen.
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

public class AcAddExternalTwo extends Activity implements View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	private ImageView lafter_img;
	private TextView middle_text;
	private LinearLayout add_dev_lin1;
	private LinearLayout add_dev_lin2;
	private String add_dev_ext ="";
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dev_external_way);
		findViews();
		setListeners();
		initData();
		// The position is cached after initData and used only when a row is clicked; -1 if the
		// caller gave no "id".
		position = getIntent().getIntExtra("id", -1);

	}

	private void findViews() {
		lafter_img = (ImageView) findViewById(R.id.back_img);
		add_dev_lin1 = (LinearLayout) findViewById(R.id.add_dev_lin1);
		add_dev_lin2 = (LinearLayout) findViewById(R.id.add_dev_lin2);
	}

	private void setListeners() {
		lafter_img.setOnClickListener(this);
		add_dev_lin1.setOnClickListener(this);
		add_dev_lin2.setOnClickListener(this);
	}

	/**
	 * The first row sets "add_dev_mode" to "code_add" so pairing starts with the scanner; the
	 * second row omits it. Both rows finish this screen after launching.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_dev_lin1:
			Intent intent6 = new Intent(AcAddExternalTwo.this,
					AcAddExternalPairing.class);
			intent6.putExtra("add_dev_ext", add_dev_ext);
			intent6.putExtra("add_dev_mode", "code_add");
			intent6.putExtra("id", position);
			startActivity(intent6);
			finish();

			break;
		case R.id.add_dev_lin2:
			Intent intent7 = new Intent(AcAddExternalTwo.this,
					AcAddExternalPairing.class);
			intent7.putExtra("add_dev_ext", add_dev_ext);
			intent7.putExtra("id", position);
			startActivity(intent7);
			finish();
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the kind as given, possibly null, to be forwarded as is.
	 */
	private void initData() {
		add_dev_ext = getIntent().getStringExtra("add_dev_ext");
	}

}
