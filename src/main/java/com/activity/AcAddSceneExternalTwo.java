/*
 * Screen with two rows and a back image. Either row opens AcAddExternalThree with the add_dev_ext
 * string and the "id" position it was started with, and the back image closes it.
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

public class AcAddSceneExternalTwo extends Activity implements View.OnClickListener{
	private String TAG = getClass().getSimpleName();
	private ImageView lafter_img;
	private TextView middle_text;
	private LinearLayout add_dev_lin1,add_dev_lin2;
	private String add_dev_ext = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_scene_dev_external_way);
		findViews();
		setListeners();
		initData();
	}
	private void findViews(){
		lafter_img = (ImageView) findViewById(R.id.back_img);
		add_dev_lin1 = (LinearLayout)findViewById(R.id.add_dev_lin1);
		add_dev_lin2 = (LinearLayout)findViewById(R.id.add_dev_lin2);
	}
	private void setListeners(){
		lafter_img.setOnClickListener(this);
		add_dev_lin1.setOnClickListener(this);
		add_dev_lin2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both rows open AcAddExternalThree with the device value and the list position received here.
		case R.id.add_dev_lin1:
			Intent intent1 = new Intent(AcAddSceneExternalTwo.this,AcAddExternalThree.class);
			intent1.putExtra("add_dev_ext", add_dev_ext);
			// If the starting intent carries no "id", -1 is passed on instead.
			intent1.putExtra("id", getIntent().getIntExtra("id", -1));
			startActivity(intent1);
			break;
		case R.id.add_dev_lin2:
			Intent intent2 = new Intent(AcAddSceneExternalTwo.this,AcAddExternalThree.class);
			intent2.putExtra("add_dev_ext", add_dev_ext);
			intent2.putExtra("id", getIntent().getIntExtra("id", -1));
			startActivity(intent2);
			break;
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}
	private void initData(){
		// Read once in onCreate. It is null when the extra is absent and is forwarded unchanged
		// either way.
		add_dev_ext = getIntent().getStringExtra("add_dev_ext");
	}
}
