/*
 * A dialog closes the signed-in user's account after the user re-enters their current password.
 * isValid compares the entry with the password on the in-memory user or the one stored in
 * SettingsPreferences. Applying the dialog sends the entered value to CloseAccountService for the
 * current username. On success it wipes all saved settings, clears the app's user and token, and
 * restarts at LoginActivity in a fresh task.
 */
package com.lorbefen.chatapp.contacts;

import android.content.Intent;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.BaseInputDialog;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.login.LoginActivity;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.settings.MyAccountFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

public class CloseAccountConfirmPasswordDialog extends BaseInputDialog {

    private MyAccountFragment fragment;

    private MaterialEditText txtDialogCurrentPassword;

    /**
     * The fragment is cast to MyAccountFragment, which throws ClassCastException for other
     * fragment types.
     */
    public CloseAccountConfirmPasswordDialog(final BaseFragment _fragment) {
        super(_fragment);
        setMyAccountFragment((MyAccountFragment) _fragment);
        setProperty("password");
        setLayoutId(R.layout.view_delete_account_confirm_password);

        setOnApply(new OnApply() {
            @Override
            public void onApply(Object value) {
                // Unlike the edit dialogs, there is no null check on value here. The request is
                // always sent.
                getFragment().showProgressOverlay("Submitting");
                Service.CloseAccountService service = new Service.CloseAccountService(getMyAccountFragment().getBaseActivity(),
                                                                                        ChatApp.getApp().getCurrentUser().getUsername());
                // The password travels in the request body under the key from getProperty(), which
                // is "password", while the username is passed to the service constructor.
                service.getBodyParams().put(getProperty(), value);
                service.execute(new CustomFutureCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        dismiss();

                        // The toast and the context lookups run before the activity is finished,
                        // while getActivity() still returns the hosting activity.
                        Toast.makeText(getFragment().getActivity().getApplicationContext(), "Your account was closed.", Toast.LENGTH_SHORT).show();
                        // Removing all preferences also removes the stored user JSON and password,
                        // so nothing from the closed account remains for later logins.
                        SettingsPreferences.removeAll(getFragment().getActivity().getApplicationContext());
                        ChatApp.getApp().setUser(null);
                        ChatApp.getApp().setToken(null);

                        Intent i = new Intent(getFragment().getActivity().getApplicationContext(), LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so
                        // Back from the login screen cannot return to the closed account's
                        // screens.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        getFragment().getActivity().startActivity(i);
                        getFragment().getBaseActivity().finish();
                    }

                    @Override
                    public void onFail(String message) {
                        Toast.makeText(getFragment().getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPostExecute() {
                        getFragment().hideProgressOverlay();
                    }
                });
            }
        });

        setOnCancel(new OnCancel() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });

        // The id must exist in view_delete_account_confirm_password, otherwise show() and isValid
        // throw on the null field.
        this.txtDialogCurrentPassword = (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogCurrentPassword);
    }

    @Override
    public void show() {
        super.show();
        this.txtDialogCurrentPassword.setText("");
    }

    public Object getValue() {
        return this.txtDialogCurrentPassword.getText().toString();
    }

    public void setValue(Object value) {
        this.txtDialogCurrentPassword.setText("");
    }

    /**
     * This is the only check before closing. An empty entry fails unless one of the stored
     * passwords is also empty.
     */
    @Override
    public boolean isValid() {
        boolean result = false;

        User u = ChatApp.getApp().getCurrentUser();
        SettingsPreferences settingsPreferences = new SettingsPreferences(getFragment().getActivity().getApplicationContext());
        String realPassword = settingsPreferences.getPreference(SettingsPreferences.SETTINGS_KEY_PASSWORD);

        String currentPassword = this.txtDialogCurrentPassword.getText().toString();

        result = currentPassword.equals(u.getPassword()) || currentPassword.equals(realPassword);

        if (!result) {
            this.txtDialogCurrentPassword.setError("wrong password");
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogCurrentPassword);
            result = false;
        }

        return result;
    }

    public MyAccountFragment getMyAccountFragment() {
        return this.fragment;
    }

    public void setMyAccountFragment(MyAccountFragment myAccountFragment) {
        this.fragment = myAccountFragment;
    }
}
