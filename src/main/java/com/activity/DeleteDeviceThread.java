/*
 * Deletes the selected device off the UI thread. Only when deleteDevice reports success does it
 * post the matching cleanup runnable back to the UI thread.
 */
package com.activity;

import common.device.EyeDeviceInfo;

class DeleteDeviceThread extends Thread {
    DeleteDeviceThread(DeleteDeviceClickListener listener, String name, String gid) {
        super(name);
        this.listener = listener;
        this.gid = gid;
    }
    @Override
    public void run() {
        // An empty gid means the delete goes by the stored host:port of the device at current1.
        // Otherwise the delete goes by index, and the gid is passed on so the UI step can
        // unregister it.
        if (gid.trim().equals("")) {
            EyeDeviceInfo tInfo;
            tInfo = listener.activity.mDeviceMgr.getDeviceInfo(listener.activity.current1);

            if (listener.activity.deleteDevice(listener.activity.current1, tInfo.getHost() + ":" + tInfo.getPort())) {
                listener.activity.runOnUiThread(new RemoveHostDeviceRunnable(this));
            }
        } else {
            if (listener.activity.deleteDevice(listener.activity.current1)) {
                listener.activity.runOnUiThread(new RemoveGidRunnable(this, gid));
            }
        }
    }
    final DeleteDeviceClickListener listener;
    private final String gid;
}
