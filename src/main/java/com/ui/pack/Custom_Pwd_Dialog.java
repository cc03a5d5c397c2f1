/*
 * Inflates pwd_dialog in the constructor and wires both buttons; the caller sets the shared
 * listener through SetDialogListener and then calls show().
 */
package com.ui.pack;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * Alert dialog asking for a password under a title. OK dismisses it and hands the typed text to
 * the static listener; cancel only dismisses.
 */
public class Custom_Pwd_Dialog extends AlertDialog {
	/**
	 * Static, so one listener serves every instance and stays set across dialogs until it is
	 * replaced.
	 */
	private static PwdDialogListener dialogListener;

	public Custom_Pwd_Dialog(Context context, String title) {
		super(context);
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.pwd_dialog, null);
		setView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.txt_title);
		tvTitle.setText(title);
		// Final so that the OK handler can read the field's text when it is tapped.
		final EditText etPwd = (EditText) view.findViewById(R.id.wifi_pwd);
		Button btnOK = (Button) view.findViewById(R.id.btnOK);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismisses before calling back; the listener gets the text as typed, which may be
				// empty, and a null listener means OK only closes the dialog.
				dismiss();
				if (dialogListener != null) {
					dialogListener.ok(etPwd.getText().toString());
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static void SetDialogListener(PwdDialogListener listener) {
		dialogListener = listener;
	}

	public interface PwdDialogListener {
		public void ok(String pwd);
	}
}
