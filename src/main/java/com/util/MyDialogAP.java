/*
 * Shows a dialog with a title, a list and a ProgressBar, and forwards list row clicks and
 * cancel-button clicks to the DialogCallBack given at construction. onCreate inflates the layout,
 * finds the widgets and wires the listeners. The setters reach those widgets through fields
 * assigned only in onCreate, so they must be called after the dialog has been created. setList
 * replaces only the field, so a later setAdapter acts on the ListView passed in, not the one in
 * the layout.
 */
package com.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briviren.ismsx.R;

public class MyDialogAP extends Dialog implements View.OnClickListener{
	
	Context context;
	DialogCallBack listener;
	
	TextView titleText;
	Button button1;
	ListView listView;
	ProgressBar proBar;


	public MyDialogAP(Context context,DialogCallBack listener) {
		super(context);
		this.context=context;
		this.listener=listener;
	}
	
	public MyDialogAP(Context context, int theme,DialogCallBack listener) {
		super(context, theme);
		this.context=context;
		this.listener=listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialogap);
		
		//找到控件
		titleText=(TextView)findViewById(R.id.title_text);

		button1=(Button)findViewById(R.id.dialog_button_cancel);
		// The cancel button starts hidden; setButtonText changes only its text, not this
		// visibility.
		button1.setVisibility(View.GONE);
		button1.setOnClickListener(this);
		proBar=(ProgressBar)findViewById(R.id.progressBar1);
		
		listView=(ListView)findViewById(R.id.listView1);
		listView.setOnItemClickListener(new popItemClick());
		
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle1(String title){
		titleText.setText(title);
	}
	/**
	 * 设置列表对象
	 * @param list
	 */
	public void setList(ListView list){
		this.listView=list;
	}
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter){
		listView.setAdapter(adapter);
	}
	/**
	 * 设置进度条的可见性
	 * @param mode
	 */
	public void setBarVisibility(int mode){
		proBar.setVisibility(mode);
	}
	/**
	 * 设置按钮文本
	 * @param text
	 */
	public void setButtonText(String text){
		button1.setText(text);
	}
	
	public interface DialogCallBack{
		//停止按钮实现
		public void OnStopClick();
		//列表项点击事件
		public void OnClickItem(int position);
	}

	@Override
	public void onClick(View v) {
		if(v==button1){
			listener.OnStopClick();
		}
		
	}
	
	//以下为列表事件
	//点击事件
	class popItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the row position within the adapter, passed on unchanged.
			listener.OnClickItem(arg2);
			
		}
		
	}
}
