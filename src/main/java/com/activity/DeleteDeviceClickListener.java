/*
 * Handles the confirm button of the delete dialog for the device at index current1 on the
 * activity. When logged in, it deletes by the gid typed in the uid field; otherwise it removes
 * only the local record.
 */
package com.activity;

import android.content.DialogInterface;

import com.video.h264lt.GlobalUtil;

class DeleteDeviceClickListener implements DialogInterface.OnClickListener {
    DeleteDeviceClickListener (SydeFenAdd activity) {
        this.activity = activity;
    }
    @Override
        public void onClick(DialogInterface dialog, int which) {
            Thread th = null;
            if (GlobalUtil.hasLogin) {
                String gid = activity.uid.getText().toString().trim();
                th = new DeleteDeviceThread(this, "Delete Dev " + activity.current1, gid);
            } else {
                th = new DeleteLocalDeviceThread(this, "Delete Dev " + activity.current1);
            }
            th.start();
        }
    final SydeFenAdd activity;
}
