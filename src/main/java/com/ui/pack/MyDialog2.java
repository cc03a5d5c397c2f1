/*
 * Shows one shared notice dialog built from the my_dialog layout, in variants with no button, one
 * button or two buttons. The variant decides which of the middle, left and right button areas and
 * the horizontal and vertical divider lines are visible. Each builder first closes the dialog held
 * in the static field if it is showing, then stores a new Dialog there, so dismiss() and every
 * click handler act on the latest one. The builders that take a button cast the context to
 * Activity and build nothing when it is finishing.
 */
package com.ui.pack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.AcAddDevSix;
import com.briviren.ismsx.R;

/**
 * 自定义对话框
 */
public class MyDialog2 {

	/**
	 * Set only by the AP variant, so its click handler can open the next screen and finish that
	 * activity later. It stays set after the dialog closes and is overwritten by the next AP call.
	 */
	private static Context mContext;

	/**
	 * Shared by all builders and by dismiss(). Click handlers read this field when the click
	 * happens, so they close whichever dialog is stored at that moment.
	 */
	private static Dialog alertDialog = null;

	/**
	 * 通用对话框初始化方法（不带按钮）1、2
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息文本
	 */
	public static void initMyDialog(Context context, String title,
			String message, boolean bool) {
	
		// Closing the old dialog before the field is reassigned keeps only the newest dialog on
		// screen.
		if (alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();			
		}
		
			// This variant has no cast to Activity and no isFinishing check.
			alertDialog = new Dialog(context, R.style.MyNoticeDialog);
			alertDialog.setCancelable(bool);
			// The window is shown before its content view is attached further down.
			alertDialog.show();
			View v = LayoutInflater.from(context).inflate(R.layout.my_dialog,
					null);
			TextView titleTV = (TextView) v.findViewById(R.id.title_text);
			TextView messageTV = (TextView) v.findViewById(R.id.message_text);
			// A null or empty title falls back to R.string.message. For example, a title of ""
			// shows that resource, while "Hi" shows "Hi".
			if (title != null && !title.equals("")) {
				titleTV.setText(title);
			} else {
				titleTV.setText(R.string.message);
			}
			messageTV.setText(message);
			// 控制中间确定按钮不可见
			((RelativeLayout) v.findViewById(R.id.middle_layout))
					.setVisibility(View.GONE);
			// 控制左右按钮不可见
			((RelativeLayout) v.findViewById(R.id.left_layout))
					.setVisibility(View.GONE);
			((RelativeLayout) v.findViewById(R.id.right_layout))
					.setVisibility(View.GONE);
			// 控制分割线不可见
			v.findViewById(R.id.heng_line).setVisibility(View.GONE);
			// With all three button areas and both lines gone, the dialog has no control of its
			// own. It closes by the back key when bool is true, or when dismiss() or another
			// builder is called.
			v.findViewById(R.id.shu_line).setVisibility(View.GONE);
		
		alertDialog.setContentView(v);

	}

	/**
	 * 点击监听
	 */
	public interface OnMyDialogCallBack {
		/**
		 * The index is 1 for the single button or the left button, and 2 for the right button.
		 */
		public void OnButtonClick(int index);
	}

	/**
	 * 通用对话框初始化方法（带一个按钮）1、2
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息文本
	 * @param button
	 *            按钮文字
	 */
	public static void initMyDialogBy1Buttoon(Context context, String title,
			String message, boolean bool, final String button) {
		// The cast throws ClassCastException if context is not an Activity. When the activity is
		// finishing, no dialog is built and the stored one is left untouched.
		if (!((Activity) context).isFinishing()) {
			if (alertDialog != null && alertDialog.isShowing()){
				alertDialog.dismiss();			
			}
				alertDialog = new Dialog(context, R.style.MyNoticeDialog);
				alertDialog.setCancelable(bool);
				alertDialog.show();
				View v = LayoutInflater.from(context).inflate(
						R.layout.my_dialog, null);

				TextView titleTV = (TextView) v.findViewById(R.id.title_text);
				TextView messageTV = (TextView) v.findViewById(R.id.message_text);
				if (title != null && !title.equals("")) {
					titleTV.setText(title);
				} else {
					titleTV.setText(R.string.message);
				}
				messageTV.setText(message);
				// 控制中间确定按钮可见
				((RelativeLayout) v.findViewById(R.id.middle_layout))
						.setVisibility(View.VISIBLE);
				// 控制左右按钮不可见
				((RelativeLayout) v.findViewById(R.id.left_layout))
						.setVisibility(View.GONE);
				((RelativeLayout) v.findViewById(R.id.right_layout))
						.setVisibility(View.GONE);
				// 控制分割线可见，竖线不可见
				v.findViewById(R.id.heng_line).setVisibility(View.VISIBLE);
				v.findViewById(R.id.shu_line).setVisibility(View.GONE);
				// 添加按钮监听事件
				((RelativeLayout) v.findViewById(R.id.middle_layout))
						.setOnClickListener(new View.OnClickListener() {
							// This click only closes the dialog, and the caller gets no notice of
							// it.
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
				((TextView) v.findViewById(R.id.middle_text)).setText(button);
		
			alertDialog.setContentView(v);
		}
	}

	/**
	 * The layout is the same as the plain one-button variant, but the click leaves the current
	 * screen. It opens AcAddDevSix and finishes the activity held in mContext.
	 */
	public static void initMyDialogBy1ButtoonAP(Context context, String title,
			String message, boolean bool, String button) {
		if (!((Activity) context).isFinishing()) {
			// The context is stored before the dialog is built because the listener reads mContext
			// at click time. A later AP call with another context changes which activity gets
			// finished.
			mContext = context;
			if (alertDialog != null && alertDialog.isShowing()){
				alertDialog.dismiss();			
			}
				alertDialog = new Dialog(context, R.style.MyNoticeDialog);
				alertDialog.setCancelable(bool);
				alertDialog.show();
				View v = LayoutInflater.from(context).inflate(
						R.layout.my_dialog, null);

				TextView titleTV = (TextView) v.findViewById(R.id.title_text);
				TextView messageTV = (TextView) v.findViewById(R.id.message_text);
				if (title != null && !title.equals("")) {
					titleTV.setText(title);
				} else {
					titleTV.setText(R.string.message);
				}
				messageTV.setText(message);
				// 控制中间确定按钮可见
				((RelativeLayout) v.findViewById(R.id.middle_layout))
						.setVisibility(View.VISIBLE);
				// 控制左右按钮不可见
				((RelativeLayout) v.findViewById(R.id.left_layout))
						.setVisibility(View.GONE);
				((RelativeLayout) v.findViewById(R.id.right_layout))
						.setVisibility(View.GONE);
				// 控制分割线可见，竖线不可见
				v.findViewById(R.id.heng_line).setVisibility(View.VISIBLE);
				v.findViewById(R.id.shu_line).setVisibility(View.GONE);
				// 点击后跳转到 AcAddDevSix 并关闭当前界面
				((RelativeLayout) v.findViewById(R.id.middle_layout))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The order is: start the new activity, close the dialog, then
								// finish the current activity.
								Intent intentAp = new Intent(mContext,
										AcAddDevSix.class);
								mContext.startActivity(intentAp);
								alertDialog.dismiss();
								((Activity) mContext).finish();
							}
						});
				((TextView) v.findViewById(R.id.middle_text)).setText(button);
		
			alertDialog.setContentView(v);
		}
	}

	/**
	 * 通用对话框初始化方法（带一个按钮及监听）
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息文本
	 * @param button1
	 *            按钮文字
	 * @param clickListener
	 *            按钮监听（参数1表示点击了按钮）
	 */
	public static void initMyDialogBy1Buttoon(Context context, String title,
			String message, boolean bool, final String button1,
			final OnMyDialogCallBack clickListener) {
		if (!((Activity) context).isFinishing()) {
			if (alertDialog != null && alertDialog.isShowing()){
				alertDialog.dismiss();			
			}
			
				alertDialog = new Dialog(context, R.style.MyNoticeDialog);

				alertDialog.setCancelable(bool);

				alertDialog.show();

				View v = LayoutInflater.from(context).inflate(
						R.layout.my_dialog, null);

				TextView titleTV = (TextView) v.findViewById(R.id.title_text);
				TextView messageTV = (TextView) v.findViewById(R.id.message_text);
				if (title != null && !title.equals("")) {
					titleTV.setText(title);
				} else {
					titleTV.setText(R.string.message);
				}
				messageTV.setText(message);
			
				((RelativeLayout) v.findViewById(R.id.middle_layout))
						.setVisibility(View.VISIBLE);
				((RelativeLayout) v.findViewById(R.id.left_layout))
						.setVisibility(View.GONE);
				((RelativeLayout) v.findViewById(R.id.right_layout))
						.setVisibility(View.GONE);
			
				v.findViewById(R.id.heng_line).setVisibility(View.VISIBLE);
				v.findViewById(R.id.shu_line).setVisibility(View.GONE);
				//添加按钮监听事件
				
				((RelativeLayout) v.findViewById(R.id.middle_layout))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								alertDialog.dismiss();
								// The dialog is closed before the callback runs. If the callback
								// opens another dialog through this class, that new dialog is not
								// closed by this click.
								clickListener.OnButtonClick(1);
							}
						});
				((TextView) v.findViewById(R.id.middle_text)).setText(button1);
			
			
			alertDialog.setContentView(v);
		}
	}

	/**
	 * 通用对话框初始化方法（带两按钮）1、2
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            消息文本
	 * @param button1
	 *            按钮1文字
	 * @param button2
	 *            按钮2文字
	 * @param clickListener
	 *            按钮监听（参数1表示点击第一个按钮，参数2表示点击第二个按钮）
	 */
	public static void initMyDialogBy2Buttoon(Context context, String title,
			String message, boolean bool, final String button1,
			final String button2, final OnMyDialogCallBack clickListener) {
		// Two-button variant: the middle area is hidden, the left and right areas are shown, and
		// both divider lines are visible.
		if (!((Activity) context).isFinishing()) {
			if (alertDialog != null && alertDialog.isShowing()){
				alertDialog.dismiss();			
			}
				alertDialog = new Dialog(context, R.style.MyNoticeDialog);

				alertDialog.setCancelable(bool);

				alertDialog.show();
				View v = LayoutInflater.from(context).inflate(
						R.layout.my_dialog, null);

				TextView titleTV = (TextView) v.findViewById(R.id.title_text);
				TextView messageTV = (TextView) v.findViewById(R.id.message_text);
				if (title != null && !title.equals("")) {
					titleTV.setText(title);
				} else {
					titleTV.setText(R.string.message);
				}
				messageTV.setText(message);
				((RelativeLayout) v.findViewById(R.id.middle_layout))
						.setVisibility(View.GONE);
				((RelativeLayout) v.findViewById(R.id.left_layout))
						.setVisibility(View.VISIBLE);
				((RelativeLayout) v.findViewById(R.id.right_layout))
						.setVisibility(View.VISIBLE);

				v.findViewById(R.id.heng_line).setVisibility(View.VISIBLE);
				// The vertical line separates the left and right buttons, and the horizontal line
				// sits above them.
				v.findViewById(R.id.shu_line).setVisibility(View.VISIBLE);
				// 添加按钮监听事件
				
				((RelativeLayout) v.findViewById(R.id.left_layout))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								alertDialog.dismiss();
								// A left click reports 1, and a right click reports 2 below. Both
								// close the dialog first, as in the single-button callback
								// variant.
								clickListener.OnButtonClick(1);
							}
						});
				((RelativeLayout) v.findViewById(R.id.right_layout))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								alertDialog.dismiss();
								clickListener.OnButtonClick(2);
							}
						});
				((TextView) v.findViewById(R.id.left_text)).setText(button1);
				((TextView) v.findViewById(R.id.right_text)).setText(button2);
			
			alertDialog.setContentView(v);
		}
	}

	/**
	 * 隐藏自定义对话框
	 */
	public static void dismiss() {
		// The null check covers a call before any builder has run. Otherwise the dialog stored
		// last is closed, whichever variant built it.
		if (alertDialog != null)
			alertDialog.dismiss();
	}

}
