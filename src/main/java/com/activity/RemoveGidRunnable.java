/*
 * Runs on the UI thread after a successful gid-based delete. It refreshes the device list and
 * unregisters a non-empty gid from the GlnkClient singleton. Then it leaves through Back.
 */
package com.activity;

import glnk.client.GlnkClient;

class RemoveGidRunnable implements Runnable {
    RemoveGidRunnable (DeleteDeviceThread thread, String gid) {
        this.thread = thread;
        this.gid = gid;
    }

    @Override
    public void run() {
        thread.listener.activity.mDeviceMgr.updataDeviceList();
        if (null != gid && !gid.equals("")) {
            GlnkClient.getInstance().removeGid(gid);
        }
        thread.listener.activity.Back();	
    }

    private final String gid;
    final DeleteDeviceThread thread;
}
