/*
 * Builds a confirm dialog from the dialog_common layout. The constructor takes the message and the
 * listener, setTitle can be chained before show, and onCreate puts the texts in place and routes
 * both buttons to onClick.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.briviren.ismsx.R;

/**
 * Confirm dialog: a title, a message, and cancel/confirm buttons. Confirm tells the listener
 * true (the listener dismisses); cancel tells it false and dismisses.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
	private String content;
	private String title;
	private OnCloseListener listener;

	public CommomDialog(Context context, int themeResId, String content,
			OnCloseListener listener) {
		super(context, themeResId);
		this.content = content;
		this.listener = listener;
	}

	public CommomDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);
		// Touching outside does not close it, so only the two buttons end the dialog.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.content)).setText(content);
		TextView titleTxt = (TextView) findViewById(R.id.title);
		// An empty or unset title leaves the layout's own title text showing.
		if (!TextUtils.isEmpty(title)) {
			titleTxt.setText(title);
		}
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cancel) {
			if (listener != null) {
				listener.onClick(this, false);
			}
			dismiss();
		} else if (v.getId() == R.id.submit) {
			if (listener != null) {
				listener.onClick(this, true);
			}
		}
	}

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}
}
