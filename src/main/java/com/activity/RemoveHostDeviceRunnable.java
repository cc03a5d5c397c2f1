/*
 * Runs on the UI thread after a host:port delete. It sends message 12 to the activity's handler,
 * drops the current1 record from the activity's manager, refreshes the list and calls Back.
 */
package com.activity;

class RemoveHostDeviceRunnable implements Runnable {
    RemoveHostDeviceRunnable(DeleteDeviceThread thread) {
        this.thread = thread;
    }
    @Override
    public void run() {
        thread.listener.activity.addDeviceHandel.sendEmptyMessage(12);
        thread.listener.activity.mDeviceMgr.removeDeviceInfo(thread.listener.activity.current1);
        thread.listener.activity.mDeviceMgr.updataDeviceList();
        thread.listener.activity.Back();
    }
    final DeleteDeviceThread thread;
}
