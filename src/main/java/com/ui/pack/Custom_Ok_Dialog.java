/*
 * Inflates ok_dialog in the constructor and fills in the message and the button text; nothing
 * appears until the caller calls show().
 */
package com.ui.pack;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * Alert dialog showing a message and one button, which dismisses it.
 */
public class Custom_Ok_Dialog extends AlertDialog {

	public Custom_Ok_Dialog(Context context, String contentText, String okText) {
		super(context);
		// Inflated with no parent because setView attaches it to the dialog.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.ok_dialog, null);
		setView(view);
		// txt_msg and btnSingle must exist in ok_dialog, or findViewById returns null and the next
		// call throws.
		TextView tvText = (TextView) view.findViewById(R.id.txt_msg);
		tvText.setText(contentText);
		Button btnOK = (Button) view.findViewById(R.id.btnSingle);
		btnOK.setText(okText);
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
