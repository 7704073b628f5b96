/*
 * Runnable that, when run, registers the activity's default listeners and then calls its
 * emptyHook, so the listeners are in place before the hook runs.
 */
package com.dorbenex.smart.base;

/**
 * Runnable to refresh activity initialisation.
 */
class SmartCompatActivityRefreshRunnable  implements Runnable {

    final SmartCompatActivity activity;

    SmartCompatActivityRefreshRunnable(SmartCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        // setup listeners
        activity.addDefaultListeners();
        activity.emptyHook();
    }
}
