/*
 * Shows a dialog with a title, a close button, a list and a round progress bar, and passes button
 * and row clicks to the DialogCallBack given at construction. onCreate inflates the layout, finds
 * the widgets, wires the listeners and starts threadPro. threadPro runs a background loop that
 * steps lan_progress once a second and pushes each value to the bar. The widget fields are
 * assigned only in onCreate, so the setters below work only after the dialog has been created,
 * normally by show().
 */
package com.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briviren.ismsx.R;
import com.ui.pack.RoundProgressBar;

/**
 * 
 * 提示框，可带列表，也可不带
 */
public class MyDialog extends Dialog implements View.OnClickListener {

	Context context;
	DialogCallBack listener;

	private static String TAG = MyDialog.class.getSimpleName();

	// 标题
	TextView titleText;
	// 关闭按钮
	Button button1;
	// 列表
	ListView listView;
	// 圆形进度条
	public RoundProgressBar mRoundProgressBar;
	// 进度条，控制动画
	private volatile int lan_progress = 0;
	/**
	 * Counts how often the progress loop has hit exactly 98 and taken its final +2 step; onClick
	 * only logs it.
	 */
	int clickCount=0;
	

	public int getLan_progress() {
		return lan_progress;
	}


	/**
	 * Synchronized on this dialog, the same monitor the progress thread holds while it adds, so an
	 * outside write cannot land in the middle of an increment step.
	 */
	public synchronized void setLan_progress(int lan_progress) {
		this.lan_progress = lan_progress;
	}

	public MyDialog(Context context, DialogCallBack listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public MyDialog(Context context, int theme, DialogCallBack listener) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);

		// 找到控件
		titleText = (TextView) findViewById(R.id.title_text);

		button1 = (Button) findViewById(R.id.dialog_button_cancel);
		button1.setOnClickListener(this);

		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(new popItemClick());

		threadPro();
		
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle1(String title) {
		titleText.setText(title);
	}

	/**
	 * 设置列表对象
	 * 
	 * @param list
	 */
	public void setList(ListView list) {
		listView = list;
	}   

	/**
	 * 设置适配器
	 * 
	 * @param adapter
	 */
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	/**
	 * 设置进度条的可见性
	 * 
	 * @param mode
	 */
	public void setBarVisibility(int mode) {
		mRoundProgressBar.setVisibility(mode);
	}

	/**
	 * 设置按钮文本
	 * 
	 * @param text
	 */
	public void setButtonText(String text) {
		button1.setText(text);
	}

	public interface DialogCallBack {
		// 停止按钮实现
		public void OnStopClick();
		
		public void OnStopClick2();

		// 列表项点击事件
		public void OnClickItem(int position);
	}

	// 以下为列表事件
	// 点击事件
	class popItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// arg2 is the row position in the adapter, handed unchanged to OnClickItem.
			listener.OnClickItem(arg2);

		}
	}

	/**
	 * 新线程控制进度条
	 */
	public void threadPro() {
		lan_progress = 0; // 开始进度条时必须要初始化progress
		Log.i(TAG, " lan_progress="+lan_progress);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Trace from 0: 0, 7, 14 … 98 in steps of 7; at 98 the +2 branch gives 100, which
				// is still drawn, then +7 gives 107 and the loop ends, about sixteen values over
				// sixteen seconds. A value set from outside that is not a multiple of 7 skips 98,
				// e.g. 50 runs 57 … 99 and then stops at 106.
				while (lan_progress <= 100) {
					mRoundProgressBar.setProgress(lan_progress);
					Log.i("MyDialog", "onClick ==> lan_progress="+lan_progress);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is only printed; the loop keeps stepping progress.
						e.printStackTrace();
					}
					
					synchronized (MyDialog.this) {
						if (lan_progress == 98) {
							lan_progress = lan_progress + 2;
							clickCount++;
						}else {
							lan_progress = lan_progress + 7;
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		if (v == button1) {
			Log.i(TAG, " clickCount="+clickCount);
			listener.OnStopClick();
		}

	}
}
