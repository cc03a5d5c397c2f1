/*
 * Builds an AlertDialog from the ok_cancle_dialog layout with a title, a message and two buttons
 * that dismiss it and forward the click to a static listener.
 */
package com.ui.pack;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briviren.ismsx.R;

public class Custom_OkCancle_Dialog extends AlertDialog {
	private Context mContext;
	/**
	 * Shared by every instance and, unlike the picker dialogs, never cleared after a click, so the
	 * last registered listener answers all later dialogs.
	 */
	private static OkCancelDialogListener dialogListener;// 点击ok cancel的接口

	public Custom_OkCancle_Dialog(Context cotext, String contentText,
			String contentTitle) {
		super(cotext);
		mContext = cotext;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ok_cancle_dialog, null);
		setView(view);
		TextView tvText = (TextView) view.findViewById(R.id.txt_msg);
		TextView tvTitle = (TextView) view.findViewById(R.id.txt_title);
		tvTitle.setText(contentTitle);
		// The ok handler is attached to the view with id btn_neg and the cancel handler to the
		// view with id btn_pos.
		Button btnOK = (Button) view.findViewById(R.id.btn_neg);
		Button btnCancel = (Button) view.findViewById(R.id.btn_pos);
		tvText.setText(contentText);
			btnOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (dialogListener != null) {
						dialogListener.ok();
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					if (dialogListener != null) {
						dialogListener.cancel();
					}
				}
			});
	}

	/**
	 * // 对话框点击事件接口
	 */
	public static void SetDialogListener(OkCancelDialogListener listener) {
		dialogListener = listener;
	}

	public interface OkCancelDialogListener {
		public void ok();
		public void cancel();
	}

}
