/*
 * Shows one stored device, picked by its list position, and offers it to the system share sheet.
 * It loads the device store when the manager reports it is not loaded, takes the device at extra
 * "item" from findAllAtList, and finishes at once when the position is missing or out of range.
 * The ID shown is the UID, or host:port when the UID is null or empty. The same text becomes the
 * plain-text body of an ACTION_SEND chooser.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briviren.ismsx.R;

import common.device.EyeDeviceInfo;
import common.device.EyeDeviceManager;

import java.util.LinkedList;

/**
 * Shares a device of the list (extra "item", its position): shows its name and ID and hands them
 * to the phone's share sheet.
 */
public class AcDevShare extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_share);
		EyeDeviceManager deviceMgr = EyeDeviceManager.getInstance();
		// The store is read only when the manager says nothing is loaded, so the list below comes
		// from what is stored.
		if (!deviceMgr.isLoaded()) {
			deviceMgr.loadStoreAll();
		}
		LinkedList<EyeDeviceInfo> devices = deviceMgr.findAllAtList();
		int item = getIntent().getIntExtra("item", -1);
		// A missing extra gives -1, and both that and a stale position end the screen; for
		// example, item 3 with a three-device list finishes.
		if (item < 0 || item >= devices.size()) {
			finish();
			return;
		}
		EyeDeviceInfo device = devices.get(item);
		String id = device.getUID() != null && device.getUID().length() > 0 ? device.getUID()
				: device.getHost() + ":" + device.getPort();
		final String text = device.getDeviceName() + " [" + id + "]";
		((TextView) findViewById(R.id.share_text)).setText(text);
		findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(Intent.createChooser(send, getString(R.string.dev_share)));
			}
		});
	}
}
