/*
 * Handles the positive (register) button of the compat invalid-key dialog: it clears the shared
 * ApiKeyDialogState flag, then opens the developer dashboard address with an ACTION_VIEW intent
 * started from the listener's SmartCompatActivity.
 */
package com.dorbenex.smart.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SmartCompatApiKeyDashboardClickListener implements DialogInterface.OnClickListener  {

    final SmartCompatActivityApiKeyListener listener;

    SmartCompatApiKeyDashboardClickListener(SmartCompatActivityApiKeyListener listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface  dialog, int which) {

        // The flag is reset before startActivity, so even if no viewer can be launched, later
        // invalid-key events can still raise the dialog.
        ApiKeyDialogState.INSTANCE.setDialogShowing(false);
        Uri uri = Uri.parse("http://appserver.example:9090/developer_dashboard/dashboard.jsp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        listener.activity.startActivity(intent);
    }
}
