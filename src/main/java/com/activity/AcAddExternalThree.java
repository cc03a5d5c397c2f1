/*
 * Lets the user pick how to add an external accessory and opens AcAddExternalPairing, forwarding
 * the accessory kind ("add_dev_ext") and device "id" this screen was started with. Unlike
 * AcAddExternalTwo, it stays open behind the pairing screen.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;

public class AcAddExternalThree extends Activity implements View.OnClickListener {
	private String TAG = this.getClass().getSimpleName();
	private ImageView lafter_img;
	private TextView middle_text;
	private LinearLayout add_dev_lin1;
	private LinearLayout add_dev_lin2;
	private CheckBox name2;
	private String add_dev_ext ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_add_extdev_list);
		findViews();
		setListeners();
		initData();
	}

	private void findViews() {
		lafter_img = (ImageView) findViewById(R.id.title_left_image);
		add_dev_lin1 = (LinearLayout) findViewById(R.id.add_dev_lin1);
		add_dev_lin2 = (LinearLayout) findViewById(R.id.add_dev_lin2);

		name2 = (CheckBox) findViewById(R.id.name2);
	}

	private void setListeners() {
		lafter_img.setOnClickListener(this);
		add_dev_lin1.setOnClickListener(this);
		add_dev_lin2.setOnClickListener(this);
	}

	/**
	 * The first row adds "add_dev_mode"="code_add", which makes the pairing screen open the
	 * scanner first; the second row leaves the mode out. The "id" is read from this screen's
	 * intent on every click and defaults to -1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			this.finish();
			break;
		case R.id.add_dev_lin1:
			Intent intent6 = new Intent(AcAddExternalThree.this,
					AcAddExternalPairing.class);
			intent6.putExtra("add_dev_ext", add_dev_ext);
			intent6.putExtra("add_dev_mode", "code_add");
			intent6.putExtra("id", getIntent().getIntExtra("id", -1));
			startActivity(intent6);

			break;
		case R.id.add_dev_lin2:
			Intent intent7 = new Intent(AcAddExternalThree.this,
					AcAddExternalPairing.class);
			intent7.putExtra("add_dev_ext", add_dev_ext);
			intent7.putExtra("id", getIntent().getIntExtra("id", -1));
			startActivity(intent7);
			break;
		default:
			break;
		}
	}

	/**
	 * Null if the extra is absent; the value is passed on unchanged.
	 */
	private void initData() {
		add_dev_ext = getIntent().getStringExtra("add_dev_ext");
	}

}
