/*
 * Shows an AlertDialog whose body is the settingdialog layout with the given text set into tv_msg;
 * the protected constructor builds one without that view.
 */
package com.ui.pack;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briviren.ismsx.R;

public class Custom_ProcessDialog extends AlertDialog {

	protected Custom_ProcessDialog(Context context) {
		super(context);
	}

	public Custom_ProcessDialog(Context cotext, String contentText) {
		super(cotext);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.settingdialog, null);
		setView(view);
		TextView tvText=(TextView) view.findViewById(R.id.tv_msg);
		tvText.setText(contentText);
	}

}
