/*
 * Does no work of its own; it only posts local removal to the UI thread.
 */
package com.activity;

class DeleteLocalDeviceThread extends Thread {

    DeleteLocalDeviceThread(DeleteDeviceClickListener listener, String name) {
        super(name);
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.runOnUiThread(new RemoveLocalDeviceRunnable(this));
    }

    final DeleteDeviceClickListener listener;
}
