/*
 * Reacts to an invalid API key event by logging it and, unless the shared ApiKeyDialogState flag
 * shows a dialog is already open, building and showing an alert with continue and register buttons
 * on the stored SmartCompatActivity. The flag is set here and reset by the two button listeners
 * and by the cancel listener that Back triggers, so every way the user closes the dialog must
 * clear it or no dialog would appear again.
 */
package com.dorbenex.smart.base;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorbenex.R;
import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

/**
 * Listener for invalid API key events.
 */
class SmartCompatActivityApiKeyListener extends LocalEventsListener {
    final SmartCompatActivity activity;

    SmartCompatActivityApiKeyListener(
            SmartCompatActivity activity,
            int listenerTypeId,
            String label) {
        super( listenerTypeId,  label);

        // save for later
        this.activity = activity;
    }

    @Override
    public void onReceive(
            String name,
            Object changeEvent) {

        AndroidUtils.log(IconPaths.DORBENEX_Check, "ISSUE: received api_key invalid event");

        // Because the flag is set before the dialog is built, any further invalid-key event while
        // it is open only logs.
        if (!ApiKeyDialogState.INSTANCE.getDialogShowing()) {
            // only show one dialog at a time; the flag is cleared when a button is clicked or Back pressed.
            ApiKeyDialogState.INSTANCE.setDialogShowing(true);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
            builder.setTitle(R.string.invalid_api_key_title)
                    .setMessage(R.string.invalid_api_key_header)
                    .setNegativeButton(
                            R.string.invalid_api_key_continue,
                            new SmartCompatApiKeyContinueClickListener(this))
                    .setPositiveButton(R.string.invalid_api_key_register,
                            new SmartCompatApiKeyDashboardClickListener(this));

            AlertDialog dialog = builder.create();
            // Outside touches do not cancel, leaving the buttons and Back as the ways the user
            // closes it, each of which clears the flag.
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
