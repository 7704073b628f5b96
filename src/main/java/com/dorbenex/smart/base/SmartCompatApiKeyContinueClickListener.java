/*
 * Handles the negative (continue) button of the compat invalid-key dialog by clearing the shared
 * ApiKeyDialogState flag, letting a later invalid-key event show the dialog again.
 */
package com.dorbenex.smart.base;

import android.content.DialogInterface;

class SmartCompatApiKeyContinueClickListener implements DialogInterface.OnClickListener  {
    final SmartCompatActivityApiKeyListener listener;

    SmartCompatApiKeyContinueClickListener(SmartCompatActivityApiKeyListener listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        ApiKeyDialogState.INSTANCE.setDialogShowing(false);
    }
}
