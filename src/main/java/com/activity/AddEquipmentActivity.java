/*
 * Shows two choices in the add_equipment layout. A new device opens AddEquipmentCompoundActivity,
 * a networked device opens AcAddDevSix, and the back image finishes the screen. setviews must run
 * before setListener because the listeners are attached to the views it looks up. It also hides
 * the right image and sets the title text.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * 添加设备
 *
 */
public class AddEquipmentActivity extends Activity{
	
	private LinearLayout public_lin;
	private TextView new_equipment,networked_devices,middle_text;
	private ImageView lafter_img,right_img;
	private View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// No default branch, so a click from any other view is ignored.
			switch(v.getId()){
			case R.id.new_equipment:  //  新设备
				startActivity(new Intent(AddEquipmentActivity.this, AddEquipmentCompoundActivity.class));
				break;
			case R.id.networked_devices:  //  联网设备
				startActivity(new Intent(AddEquipmentActivity.this, AcAddDevSix.class)); // the add picker (no AcAddDev exists)
				break;
			case R.id.lafter_img:  // 点击返回
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_equipment);
		setviews();
		setListener();
	}
	
	private void setListener() {
		new_equipment.setOnClickListener(click);
		networked_devices.setOnClickListener(click);
		lafter_img.setOnClickListener(click);
	 }

	private void setviews() {
		public_lin = (LinearLayout) findViewById(R.id.public_lin);
		public_lin.setBackgroundColor(Color.parseColor("#32373D"));
		
		new_equipment = (TextView) findViewById(R.id.new_equipment);  // 添加新的设备
		new_equipment.setText(R.string.add_equipment);
		new_equipment.setTextSize(15);
		
		networked_devices = (TextView) findViewById(R.id.networked_devices);  // 联网设备
		networked_devices.setText(R.string.networked_devices);
		networked_devices.setTextSize(15);
		
		lafter_img = (ImageView) findViewById(R.id.lafter_img);  // 点击返回
		// The cast requires the back image's parent to be a LinearLayout; any other parent type
		// throws ClassCastException here.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) lafter_img.getLayoutParams();
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 30 dp to pixels and rounds by adding 0.5 before truncating. With density 2.0
		// this gives 60.5 and so 60 px; with 1.5 it gives 45.5 and so 45 px.
		linearParams.height = (int) ((30*scale + 0.5f));// 控件的高强制设成
		linearParams.width = (int) ((30*scale + 0.5f)); // 控件的宽强制设成
		lafter_img.setLayoutParams(linearParams);
		lafter_img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.set_icon_fanhui_selected));
		
		
		right_img =  (ImageView) findViewById(R.id.right_img);  // 设置
		right_img.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.set_icon_fanhui_selected));
		// INVISIBLE rather than GONE, so the image still takes its space in the title bar.
		right_img.setVisibility(View.INVISIBLE);
		
		middle_text = (TextView) findViewById(R.id.middle_text);
		middle_text.setText(R.string.add);
		middle_text.setTextColor(getResources().getColor(R.color.white));
	}
	
}
