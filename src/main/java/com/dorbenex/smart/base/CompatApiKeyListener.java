/*
 * Reacts to a local event by showing an alert dialog on the activity that hosts a
 * SmartCompatFragment, offering to continue or to open the developer dashboard. The
 * ApiKeyDialogState flag is also used by FragmentApiKeyListener. This listener sets the flag
 * before showing the dialog, and either button or Back clears it.
 */
package com.dorbenex.smart.base;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorbenex.R;
import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

class CompatApiKeyListener extends LocalEventsListener {

    final SmartCompatFragment fragment;

    CompatApiKeyListener(SmartCompatFragment fragment, int propertyId, String name) {
        super(propertyId,name);
        this.fragment = fragment;
    }

    @Override
    public void onReceive(String stringPayload, Object objectPayload) {
        AndroidUtils.log(IconPaths.DORBENEX_Check,"ISSUE: received api_key invalid event");
        // Both payloads are ignored. While the shared flag is set, a later event only logs, so no
        // second dialog is stacked on one still open.
        if ( !ApiKeyDialogState.INSTANCE.getDialogShowing() ) {
            ApiKeyDialogState.INSTANCE.setDialogShowing(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(),R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.invalid_api_key_title)
                    .setMessage(R.string.invalid_api_key_header)
                    .setNegativeButton(R.string.invalid_api_key_continue, new CompatContinueClickListener(this))
                    .setPositiveButton(R.string.invalid_api_key_register, new CompatDashboardClickListener(this));
            AlertDialog dialog = builder.create();
            // Touching outside cannot dismiss the dialog, so the user closes it only with a button
            // or Back, and each of those paths clears the flag.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) { // Back
                    ApiKeyDialogState.INSTANCE.setDialogShowing(false);
                }
            });
            dialog.show();
        }
    }
}
