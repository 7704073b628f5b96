/*
 * Handles the negative (continue) button of the invalid-key dialog by clearing the shared
 * ApiKeyDialogState flag, so a later invalid-key event may show the dialog again.
 */
package com.dorbenex.smart.base;

import android.content.DialogInterface;

class SmartApiKeyContinueClickListener implements DialogInterface.OnClickListener  {
    final SmartActivityApiKeyListener listener;

    SmartApiKeyContinueClickListener(SmartActivityApiKeyListener listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ApiKeyDialogState.INSTANCE.setDialogShowing(false);
    }
}
