/*
 * Runs deferred setup on a SmartFragment: it registers the default listeners first, then calls
 * postSetup.
 */
package com.dorbenex.smart.base;

class FragmentInitRunnable implements Runnable {

    final SmartFragment fragment;

    FragmentInitRunnable(SmartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.addDefaultListeners();
        fragment.postSetup();
    }
}
