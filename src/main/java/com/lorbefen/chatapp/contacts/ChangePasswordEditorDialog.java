/*
 * A three-field dialog changes the signed-in user's password from the account screen. isValid runs
 * its checks in a fixed order: the current password, then that the new password is not empty, then
 * the character-count limits on both new fields, then that the two new entries match. Applying the
 * dialog sends the "password" property with the confirmed value to SetPropertyService. On success
 * it updates the in-memory user and two entries in SettingsPreferences: the user JSON and the
 * separate password key. It then refreshes MyAccountFragment.
 */
package com.lorbefen.chatapp.contacts;

import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.BaseInputDialog;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.settings.MyAccountFragment;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ChangePasswordEditorDialog extends BaseInputDialog {

    private MyAccountFragment fragment;

    private MaterialEditText txtDialogCurrentPassword;
    private MaterialEditText txtDialogNewPassword;
    private MaterialEditText txtDialogVerifyNewPassword;

    /**
     * The fragment must be a MyAccountFragment, otherwise the cast throws ClassCastException.
     */
    public ChangePasswordEditorDialog(final BaseFragment _fragment) {
        super(_fragment);
        setMyAccountFragment((MyAccountFragment) _fragment);
        setProperty("password");
        setLayoutId(R.layout.view_property_edit_password);

        setOnApply(new OnApply() {
            @Override
            public void onApply(Object value) {
                if (value != null) {
                    getFragment().showProgressOverlay("Submitting");
                    // The value sent is the confirm field's text, which equals the new-password
                    // field once isValid has returned true.
                    Service.SetPropertyService service = new Service.SetPropertyService(getMyAccountFragment().getBaseActivity(),
                                                                                        getProperty(),
                                                                                        (String) getValue());
                    service.execute(new CustomFutureCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            dismiss();
                            // The password is written to three places here: the in-memory user,
                            // the user JSON, and SETTINGS_KEY_PASSWORD. Because isValid accepts a
                            // match against either the user or that key, updating all of them lets
                            // the new password pass the current-password check next time.
                            ChatApp.getApp().getCurrentUser().setPassword((String) getValue());
                            SettingsPreferences settingsPreferences = new SettingsPreferences(getFragment().getActivity().getApplicationContext());
                            settingsPreferences.setPreference(SettingsPreferences.SETTINGS_KEY_USER, new Gson().toJson(ChatApp.getApp().getCurrentUser()));
                            settingsPreferences.setPreference(SettingsPreferences.SETTINGS_KEY_PASSWORD, (String) getValue());
                            settingsPreferences.save();
                            Toast.makeText(getFragment().getActivity().getApplicationContext(), "Password changed", Toast.LENGTH_SHORT).show();
                            getMyAccountFragment().populate();
                        }

                        @Override
                        public void onFail(String message) {
                            Toast.makeText(getFragment().getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPostExecute() {
                            // This hides the overlay that was opened before the request started.
                            getFragment().hideProgressOverlay();
                        }
                    });
                }
            }
        });

        setOnCancel(new OnCancel() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });

        // These ids must exist in view_property_edit_password. Otherwise the fields are null and
        // later calls throw.
        this.txtDialogCurrentPassword = (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogCurrentPassword);
        this.txtDialogNewPassword = (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogNewPassword);
        this.txtDialogVerifyNewPassword = (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogVerifyNewPassword);
    }

    @Override
    public void show() {
        // All three fields are emptied on every show, so stale entries are not resubmitted.
        super.show();
        this.txtDialogCurrentPassword.setText("");
        this.txtDialogNewPassword.setText("");
        this.txtDialogVerifyNewPassword.setText("");
    }

    public Object getValue() {
        return this.txtDialogVerifyNewPassword.getText().toString();
    }

    /**
     * The argument is unused. Calling this only clears the inputs.
     */
    public void setValue(Object value) {
        this.txtDialogCurrentPassword.setText("");
        this.txtDialogNewPassword.setText("");
        this.txtDialogVerifyNewPassword.setText("");
    }

    @Override
    public boolean isValid() {
        boolean result = false;

        // The stored password is read fresh from preferences on each validation rather than cached
        // in a field.
        User u = ChatApp.getApp().getCurrentUser();
        SettingsPreferences settingsPreferences = new SettingsPreferences(getFragment().getActivity().getApplicationContext());
        String realPassword = settingsPreferences.getPreference(SettingsPreferences.SETTINGS_KEY_PASSWORD);

        String currentPassword = this.txtDialogCurrentPassword.getText().toString();
        String newPassword = this.txtDialogNewPassword.getText().toString();
        String verifyNewPassword = this.txtDialogVerifyNewPassword.getText().toString();

        // The entry is accepted if it equals either source. For example, if the user object holds
        // "old1" and preferences hold "old1", typing "old1" passes while "old2" fails both
        // comparisons.
        boolean passwordCorrect = currentPassword.equals(u.getPassword()) || currentPassword.equals(realPassword);

        if (!passwordCorrect) {
            this.txtDialogCurrentPassword.setError("wrong password");
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogCurrentPassword);
        } else {
            boolean notEmpty = !newPassword.isEmpty();

            if (!notEmpty) {
                this.txtDialogNewPassword.setError("New Password cannot be empty");
                YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogNewPassword);
            } else {
                // isCharactersCountValid checks each field against its configured character-count
                // limits. A length failure only shakes the offending field or fields and sets no
                // error text.
                boolean validLength = this.txtDialogNewPassword.isCharactersCountValid() && this.txtDialogVerifyNewPassword.isCharactersCountValid();
                if (!validLength) {
                    if (!this.txtDialogNewPassword.isCharactersCountValid()) {
                        YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogNewPassword);
                    }
                    if (!this.txtDialogVerifyNewPassword.isCharactersCountValid()) {
                        YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogVerifyNewPassword);
                    }
                } else {
                    // The match is checked last, so a mismatch is reported only when the new
                    // password is already non-empty and within the limits.
                    boolean verified = newPassword.equals(verifyNewPassword);

                    if (!verified) {
                        this.txtDialogVerifyNewPassword.setError("Password must match");
                        YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogNewPassword);
                        YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogVerifyNewPassword);
                    } else {
                        result = verified;
                    }
                }
            }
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
