/*
 * Handles the dialog's continue button by clearing the shared ApiKeyDialogState flag, so the next
 * invalid api key event can show the dialog again.
 */
package com.dorbenex.smart.base;

import android.content.DialogInterface;

class CompatContinueClickListener implements DialogInterface.OnClickListener {

    final CompatApiKeyListener parent;

    CompatContinueClickListener(CompatApiKeyListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ApiKeyDialogState.INSTANCE.setDialogShowing(false);
    }
}
