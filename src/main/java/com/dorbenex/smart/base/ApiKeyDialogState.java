package com.dorbenex.smart.base;

// Tracks whether the invalid api key dialog is currently shown, so it is only shown once at a time.
enum ApiKeyDialogState {

    INSTANCE;

    /**
     * One flag shared by the Compat and Fragment api_key listeners, so only one dialog shows
     * process-wide.
     */
    private boolean dialogShowing = false;

    synchronized void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    synchronized boolean getDialogShowing() {
        return dialogShowing;
    }
}
