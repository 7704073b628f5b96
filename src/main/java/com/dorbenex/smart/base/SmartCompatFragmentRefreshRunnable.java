/*
 * Runnable that, when run, registers the fragment's default listeners and then calls its
 * emptyHook, so the listeners exist before the hook runs.
 */
package com.dorbenex.smart.base;

/**
 * Runnable to refresh fragment initialisation.
 */
class SmartCompatFragmentRefreshRunnable implements Runnable {

    final SmartCompatFragment fragment;

    SmartCompatFragmentRefreshRunnable(SmartCompatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {

        // setup listeners
        fragment.addDefaultListeners();
        fragment.emptyHook();
    }
}
