/*
 * Collects a feedback message and hands it to an app picked from the system chooser for plain-text
 * ACTION_SEND. The subject is the app name plus the feedback label. An empty message only shows a
 * toast. After a send, the page closes as soon as the chooser starts, whether or not the user
 * finishes sending.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.briviren.ismsx.R;

/**
 * Feedback page (from FgMore): the user writes a message, which is handed to a mail or messaging
 * app of the user's choice.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	private EditText feedback_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		feedback_content = (EditText) findViewById(R.id.feedback_content);
		ImageView back = (ImageView) findViewById(R.id.title_left_image);
		Button send = (Button) findViewById(R.id.feedback_send);
		back.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_image:
			finish();
			break;
		case R.id.feedback_send:
			String text = feedback_content.getText().toString().trim();
			// The text is trimmed first, so a message of only spaces or newlines counts as empty
			// and the page stays open.
			if (text.length() == 0) {
				Toast.makeText(this, R.string.main_feedback_empty, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.main_feedback));
			send.putExtra(Intent.EXTRA_TEXT, text);
			startActivity(Intent.createChooser(send, getString(R.string.main_feedback)));
			// The page closes right after the chooser is started, so coming back lands on the
			// previous screen.
			finish();
			break;
		default:
			break;
		}
	}
}
