/*
 * Handles the dialog's register button. It clears the shared ApiKeyDialogState flag first, so the
 * flag is reset even if the launch fails. It then starts an ACTION_VIEW intent for the developer
 * dashboard page through the parent listener's fragment.
 */
package com.dorbenex.smart.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CompatDashboardClickListener implements DialogInterface.OnClickListener {

    final CompatApiKeyListener parent;

    CompatDashboardClickListener(CompatApiKeyListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        ApiKeyDialogState.INSTANCE.setDialogShowing(false);

        Uri uri = Uri.parse("http://appserver.dashboard.example:9090/developer_dashboard/dashboard.jsp");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        parent.fragment.startActivity(browserIntent);
    }
}
