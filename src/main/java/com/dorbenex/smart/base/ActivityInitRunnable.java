/*
 * Runs deferred setup on a SmartActivity: it adds the default listeners first, then calls
 * emptyHook.
 */
package com.dorbenex.smart.base;

class ActivityInitRunnable implements Runnable {

    final SmartActivity activity;

    ActivityInitRunnable(SmartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.addDefaultListeners();
        activity.emptyHook();
    }
}
