/*
 * Settings tab with three checkboxes, each saved to SettingsPreferences as "true" or "false" as
 * soon as it is toggled. It also has buttons that open the manual location picker, the profile
 * screen and the account screen, plus a disable-manual-location button shown only while the stored
 * enable flag is true. Stored values are copied into the views in onNavigatedTo rather than in
 * onViewCreated. The enable flag is set by BruteLocationActivity, and the fragment learns of it
 * through onActivityResult with REQUEST_BRUTE_LOCATION; the fragment clears the flag itself once
 * the user confirms.
 */
package com.lorbefen.chatapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.CheckBox;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.ConfirmationMaterialDialogBuilder;
import com.lorbefen.chatapp.base.NavigationFragment;
import com.lorbefen.chatapp.contacts.ProfileActivity;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.ui.KeyValueButton;
import com.lorbefen.chatapp.ui.KeyValueCheckbox;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.notice.Notice;

public class SettingsFragment extends NavigationFragment {

    /**
     * Request code passed when opening BruteLocationActivity and compared in onActivityResult to
     * recognise that activity's result.
     */
    public static final int REQUEST_BRUTE_LOCATION = 600;

    private KeyValueCheckbox kvAlerts;
    private KeyValueCheckbox kvSound;
    private KeyValueCheckbox kvUpgradeVersion;

    /**
     * Its visibility mirrors the stored enable-brute-location flag; it is set in loadPreferences,
     * onActivityResult and disableManualLocation.
     */
    private KeyValueButton kvDisableManualLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadPreferences reads these fields, so the views have to be bound here before
        // onNavigatedTo calls it, or it would hit null.
        kvAlerts = (KeyValueCheckbox) getView().findViewById(R.id.kvAlerts);
        kvSound = (KeyValueCheckbox) getView().findViewById(R.id.kvSound);
        kvUpgradeVersion = (KeyValueCheckbox) getView().findViewById(R.id.kvUpgradeVersion);

        kvDisableManualLocation = (KeyValueButton) getView().findViewById(R.id.kvDisableManualLocation);

        //save the preference for each option checked

        kvAlerts.setOnCheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean b) {

                // Each toggle writes and saves at once using a new SettingsPreferences instance;
                // unchecking stores "false" rather than removing the key.
                SettingsPreferences settings = new SettingsPreferences(getActivity().getApplicationContext());
                settings.setPreference(SettingsPreferences.SETTINGS_KEY_ALERT, Boolean.toString(b));

                settings.save();

            }
        });

        kvSound.setOnCheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean b) {

                SettingsPreferences settings = new SettingsPreferences(getActivity().getApplicationContext());
                settings.setPreference(SettingsPreferences.SETTINGS_KEY_ALERT_SOUND, Boolean.toString(b));

                settings.save();

            }
        });

        kvUpgradeVersion.setOnCheckListener(new CheckBox.OnCheckListener() {
            @Override
            public void onCheck(boolean b) {

                SettingsPreferences settings = new SettingsPreferences(getActivity().getApplicationContext());
                settings.setPreference(SettingsPreferences.SETTINGS_KEY_UPGRADE_VERSION, Boolean.toString(b));

                settings.save();

                // Turning the option on starts an update check right away: the checker is built
                // with the activity, set to need one successful check and report through a
                // notification with the app's icon, then started. Turning it off only saves
                // "false".
                if(b) {
                    new UpdateChecker(getBaseActivity());
                    com.rampo.updatechecker.UpdateChecker.setSuccessfulChecksRequired(1);
                    com.rampo.updatechecker.UpdateChecker.setNotice(Notice.NOTIFICATION);
                    com.rampo.updatechecker.UpdateChecker.setNoticeIcon(ChatApp.getApp().getAppNotificationIconResID());
                    com.rampo.updatechecker.UpdateChecker.start();
                }
            }
        });

        //no need to load preferences, as it is already loaded in the onNavigatedTo method.

    }

    @Override
    public void onNavigatedTo()
    {
        super.onNavigatedTo();

        getBaseActivity().setActionBarLeft1(getString(R.string.icon_back));
        getBaseActivity().setActionBarLeft2(null);
        getBaseActivity().setActionBarRight1(null);
        getBaseActivity().setActionBarRight2(null);

        getBaseActivity().setTitle(getString(R.string.title_settings));

        // Preferences are reloaded each time the tab is shown so the screen reflects changes made
        // elsewhere.
        loadPreferences();
    }

    private void loadPreferences()
    {
        SettingsPreferences settings = new SettingsPreferences(getActivity().getApplicationContext());

        // Boolean.parseBoolean gives false for null or any text other than "true" (ignoring case),
        // so a missing key shows as unchecked.
        kvAlerts.setChecked(Boolean.parseBoolean(settings.getPreference(SettingsPreferences.SETTINGS_KEY_ALERT)));
        kvSound.setChecked(Boolean.parseBoolean(settings.getPreference(SettingsPreferences.SETTINGS_KEY_ALERT_SOUND)));
        kvUpgradeVersion.setChecked(Boolean.parseBoolean(settings.getPreference(SettingsPreferences.SETTINGS_KEY_UPGRADE_VERSION)));

        // Hidden with GONE rather than INVISIBLE, so it takes no room in the layout while manual
        // location is off.
        if(Boolean.parseBoolean(settings.getPreference(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION)))
            kvDisableManualLocation.setVisibility(View.VISIBLE);
        else
            kvDisableManualLocation.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
            case R.id.actionBtnLeft1:
                getBaseActivity().onBackPressed();
                break;

            case R.id.kvSetManualLocation:

                Intent intent = new Intent(getActivity().getApplicationContext(), BruteLocationActivity.class);
                // Started for a result so onActivityResult can show the disable button once a
                // location has been saved.
                getBaseActivity().startActivityForResult(intent, REQUEST_BRUTE_LOCATION, true);

                break;

            case R.id.kvMyProfile:
                Intent profile = new Intent(getActivity().getApplicationContext(), ProfileActivity.class);
                // The profile screen gets the current user's username in the "username" extra.
                profile.putExtra("username", ChatApp.getApp().getCurrentUser().getUsername());
                getBaseActivity().startActivity(profile, true);
                break;

            case R.id.kvMyAccount:
                getBaseActivity().startActivity(new Intent(getActivity().getApplicationContext(), MyAccountActivity.class), true);
                break;

            case R.id.kvDisableManualLocation:

                disableManualLocation();
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A cancelled or backed-out picker leaves the button as it was. The picker has already
        // saved the flag, so this only brings the view up to date without reloading preferences.
        if(requestCode == REQUEST_BRUTE_LOCATION && resultCode == Activity.RESULT_OK)
        {
            kvDisableManualLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks before disabling. Only the positive answer writes "false" and hides the button; the
     * stored coordinates stay in preferences, so only the flag changes.
     */
    public void disableManualLocation()
    {

        ConfirmationMaterialDialogBuilder confirmationDialogBuilder = new ConfirmationMaterialDialogBuilder(getBaseActivity());
        confirmationDialogBuilder.title(String.format("%s Disable Manual Location", getBaseActivity().getString(R.string.icon_warning)));
        confirmationDialogBuilder.content("Are you sure you want to disable manual location?");
        confirmationDialogBuilder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog)
            {

                SettingsPreferences settings = new SettingsPreferences(getActivity().getApplicationContext());
                settings.setPreference(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION, "false");
                settings.save();

                kvDisableManualLocation.setVisibility(View.GONE);
            }
        });

        MaterialDialog confirmationDialog = confirmationDialogBuilder.build();
        confirmationDialog.show();
    }

}
