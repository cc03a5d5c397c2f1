/*
 * Keeps one ProgressDialog in a static field and offers static calls to build, show, retitle and
 * dismiss it from anywhere that has a Context. Each initMyProgressDialog overload creates a new
 * dialog and overwrites the field without dismissing the previous one. Later show, dismiss,
 * setTitle and setMessage calls, and the layout's close button, therefore reach only the most
 * recently built dialog. The longer overloads set cancel behaviour and optionally show the dialog.
 * They then inflate proge_dialog with a title, message, close button and progress view and install
 * it as the dialog's content. Before any init call, the other static methods do nothing.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * 进度条的状态条
 */
public class MyProgressDialog {
	private static ProgressDialog progressDialog;

	public MyProgressDialog() {
		super();
	}

	/**
	 * 对话进度条
	 * 
	 * @param context
	 */
	public static void initMyProgressDialog(Context context) {
		progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog);
	}

	/**
	 * 状态条
	 * 
	 * @param context
	 */
	public static void initMyProgressDialog(Context context, boolean flag) {
		// flag true uses the platform's default dialog theme; false uses MyNoticeDialog, the style
		// the other overloads always use.
		if (flag)
			progressDialog = new ProgressDialog(context);
		else
			progressDialog = new ProgressDialog(context,
					R.style.MyNoticeDialog);
	}

	/**
	 * 初始化MyProgressDialog
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param indeterminate
	 *            进度条是否明确
	 * @param cancelable
	 *            是否可以取消
	 * @param OnCancelListener
	 *            点击取消的事件监听类
	 */
	public static void initMyProgressDialog(Context context, String title,
			String message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener OnCancelListener, boolean show) {
		progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog);
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);//是否可以取消
		progressDialog.setCanceledOnTouchOutside(false);//点击外部不取消
		progressDialog.setOnCancelListener(OnCancelListener);//取消事件监听
		// With show false the dialog stays hidden until show() is called; in both cases the custom
		// layout is installed afterwards by setContentView.
		if (show) {
			progressDialog.dismiss();
			progressDialog.show();
		}

		View v = LayoutInflater.from(context).inflate(R.layout.proge_dialog,
				null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);
		View btn = v.findViewById(R.id.message_btn);

		// 添加监听事件
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls the static dismiss, which closes whatever dialog the field holds when the
				// button is pressed, not necessarily the one this layout was built for.
				dismiss();
			}
		});

		titleText.setText(title);
		messageText.setText(message);
		progressDialog.setContentView(v);
	}

	/**
	 * 初始化MyProgressDialog
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param indeterminate
	 *            进度条是否明确
	 * @param cancelable
	 *            是否可以取消
	 * @param OnCancelListener
	 *            点击取消的事件监听类
	 */
	public static void initMyProgressDialog(Context context, String title,
			String message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener OnCancelListener, boolean show, boolean probarVisable) {
		// Same as the nine-argument form with the close button row hidden.
		initMyProgressDialog(context, title, message, indeterminate, cancelable, OnCancelListener, show, probarVisable, false);
	}

	/**
	 * 初始化MyProgressDialog
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param message
	 *            提示内容
	 * @param indeterminate
	 *            进度条是否明确
	 * @param cancelable
	 *            是否可以取消
	 * @param OnCancelListener
	 *            点击取消的事件监听类
	 */
	public static void initMyProgressDialog(Context context, String title,
			String message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener OnCancelListener, boolean show, boolean probarVisable, boolean btnVisable) {
		// 首先new出一个ProgressDialog
		progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog);

		// Unlike the seven-argument form, this one never calls setCanceledOnTouchOutside, so
		// outside touches follow whatever the style or platform sets.
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
		progressDialog.setOnCancelListener(OnCancelListener);
		if (show) {
			progressDialog.dismiss();
			progressDialog.show();
		}

		// 自定义布局
		View v = LayoutInflater.from(context).inflate(R.layout.proge_dialog,
				null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);

		// btnVisable toggles the whole button row (message_btnLayout); the click listener is
		// attached only when the row is shown.
		if(btnVisable){
			View vbtn = v.findViewById(R.id.message_btnLayout);
			vbtn.setVisibility(View.VISIBLE);
			View btn = v.findViewById(R.id.message_btn);

			// 添加监听事件
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}else{
			View vbtn = v.findViewById(R.id.message_btnLayout);
			vbtn.setVisibility(View.GONE);
			
		}
		
		titleText.setText(title);
		messageText.setText(message);
		// 进度条是否显示
		if (probarVisable) {
			// GONE rather than INVISIBLE, so a hidden progress view also gives up its space in the
			// layout.
			v.findViewById(R.id.probar).setVisibility(View.VISIBLE);
		} else {
			v.findViewById(R.id.probar).setVisibility(View.GONE);
		}

		progressDialog.setContentView(v);
	}

	/**
	 * 设置提示内容
	 * 
	 * @param message
	 */
	public static void setMessage(String message) {
		// Sets the ProgressDialog's own message; the title_text and message_text views filled at
		// init are separate widgets and are not changed by this call.
		if (progressDialog != null) {
			progressDialog.setMessage(message);
		}
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public static void setTitle(String title) {
		if (progressDialog != null) {
			progressDialog.setTitle(title);
		}
	}

	/**
	 * 显示
	 */
	public static void show() {
		// The isShowing check keeps show() from being issued again on a dialog already on screen.
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * 除去
	 */
	public static void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
