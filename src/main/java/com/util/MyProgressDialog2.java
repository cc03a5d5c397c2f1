/*
 * Works like MyProgressDialog, but builds its dialogs with the MyNoticeDialog2 style and the
 * proge_dialog2 layout. One static ProgressDialog is replaced on every initMyProgressDialog call.
 * show, dismiss, setTitle, setMessage and the layout's close button all act on whichever dialog
 * was built last. The seven-argument form also pins the window to the top of the screen and pushes
 * it down by 600. The eight- and nine-argument forms keep the default window position and instead
 * let the caller hide the progress view and the close button row.
 */
package com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * 
 * 使用MyNoticeDialog2样式的进度条
 */
public class MyProgressDialog2 {
	private static ProgressDialog progressDialog;
	
	
	public MyProgressDialog2(){
		super();
	}
	 /**
	  * 对话进度条
	  * @param context
	  */
	public static void initMyProgressDialog(Context context) {
		 progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog2);
	}
	 /**
	  * 状态条
	  * @param context
	  */
	public static void initMyProgressDialog(Context context,boolean flag) {
		// flag true gives the platform's default dialog theme; false gives MyNoticeDialog2.
		if(flag)
			 progressDialog = new ProgressDialog(context);
		else
			 progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog2);
	}
	
	/**
	 * 初始化MyProgressDialog
	 * @param context
	 * @param title       标题
	 * @param message     提示内容
	 * @param indeterminate  进度条是否明确
	 * @param cancelable     是否可以取消
	 * @param OnCancelListener  点击取消的事件监听类
	 */
	public static void initMyProgressDialog(Context context,String title,String message , boolean indeterminate,boolean cancelable,DialogInterface.OnCancelListener OnCancelListener,boolean show){
		progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog2);
		
		// 窗口置顶并向下偏移
		WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
		progressDialog.getWindow().setGravity(Gravity.TOP);
		params.y = 600;
		progressDialog.getWindow().setAttributes(params);
		
		
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable);
		// Touches outside the dialog never cancel it here, even when cancelable is true.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(OnCancelListener);
		if(show){
			progressDialog.dismiss();
			progressDialog.show();		
		}
		
		View v = LayoutInflater.from(context).inflate(R.layout.proge_dialog2, null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);
		View  btn = v.findViewById(R.id.message_btn);
		
		//添加监听事件
		btn.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 // Closes the dialog held in the static field at click time.
            	 dismiss();
             }
         });
		
		titleText.setText(title);
		messageText.setText(message);
		progressDialog.setContentView(v);
	}
	
	
	public static void initMyProgressDialog(Context context,String title,String message , boolean indeterminate,boolean cancelable,DialogInterface.OnCancelListener OnCancelListener,boolean show,boolean probarVisable){
		// Delegates with btnVisable false, so the close button row is hidden.
		initMyProgressDialog(context, title, message, indeterminate, cancelable, OnCancelListener, show, probarVisable, false);
	}
	
	public static void initMyProgressDialog(Context context,String title,String message , boolean indeterminate,boolean cancelable,DialogInterface.OnCancelListener OnCancelListener,boolean show,boolean probarVisable, boolean btnVisable){
		//首先new出一个ProgressDialog
		progressDialog = new ProgressDialog(context, R.style.MyNoticeDialog2);
		
		progressDialog.setIndeterminate(indeterminate);
		progressDialog.setCancelable(cancelable); 
		progressDialog.setOnCancelListener(OnCancelListener);
		// With show false the dialog stays hidden until show() is called; either way the custom
		// view is installed afterwards by setContentView.
		if(show){
			progressDialog.dismiss();
			progressDialog.show();	
		}
		
		//自定义布局
		View v = LayoutInflater.from(context).inflate(R.layout.proge_dialog2, null);
		TextView titleText = (TextView) v.findViewById(R.id.title_text);
		TextView messageText = (TextView) v.findViewById(R.id.message_text);
		
		// The click listener is wired only when the button row is made visible.
		if(btnVisable){
			View vbtn = v.findViewById(R.id.message_btnLayout);
			vbtn.setVisibility(View.VISIBLE);
			View  btn = v.findViewById(R.id.message_btn);
			
			//添加监听事件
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
		//进度条是否显示
		if(probarVisable){
			// GONE rather than INVISIBLE, so a hidden progress view takes no space in the layout.
			v.findViewById(R.id.probar).setVisibility(View.VISIBLE);
		}else{
			v.findViewById(R.id.probar).setVisibility(View.GONE);
		}
		
		progressDialog.setContentView(v);
	}
	 
	/**
	 * 设置提示内容
	 * @param message
	 */
	public static void setMessage(String message){
		if(progressDialog!=null){
			progressDialog.setMessage(message);
		}
	}
	/**
	 * 设置标题
	 * @param title
	 */
	public static void setTitle(String title){
		if(progressDialog!=null){
			progressDialog.setTitle(title);
		}
	}
	/**
	 * 显示
	 */
	public static void show(){
		// No-op when no dialog has been built yet or the current one is already on screen.
		if(progressDialog!=null&&!progressDialog.isShowing())
			progressDialog.show();
	}
	/**
	 * 除去
	 */
	public static void dismiss(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

}
