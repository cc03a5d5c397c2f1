/*
 * Runs on the UI thread when deleting while not logged in. It uses the EyeDeviceManager singleton
 * instead of the activity's field and makes no deleteDevice call.
 */
package com.activity;

import common.device.EyeDeviceManager;

class RemoveLocalDeviceRunnable implements Runnable {

    RemoveLocalDeviceRunnable (DeleteLocalDeviceThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {   
        thread.listener.activity.addDeviceHandel.sendEmptyMessage(12);
        EyeDeviceManager mDeviceMgr= EyeDeviceManager.getInstance();
        // This check runs only when Java assertions are enabled; otherwise the removal goes ahead
        // without it.
        assert(mDeviceMgr.isLoaded());
        mDeviceMgr.removeDeviceInfo(thread.listener.activity.current1);
        mDeviceMgr.updataDeviceList();
        thread.listener.activity.Back();	
    }

    final DeleteLocalDeviceThread thread;
}
