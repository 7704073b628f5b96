/*
 * A two-field dialog changes the signed-in user's email address on the server, starting from the
 * account screen. Before anything is sent, isValid checks that the new address is present, well
 * formed and typed identically twice. When the dialog is applied, it sends the "email" property
 * with the confirmed text to SetPropertyService. On success it updates the in-memory current user,
 * writes that user as JSON into SettingsPreferences, and calls populate on MyAccountFragment so
 * the screen shows the new address.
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
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.Service;
import com.lorbefen.chatapp.settings.MyAccountFragment;
import com.lorbefen.chatapp.utils.Utils;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

public class ChangeEmailEditorDialog extends BaseInputDialog {
    private MyAccountFragment fragment;

    private MaterialEditText txtDialogEmail;
    private MaterialEditText txtDialogVerifyEmail;

    /**
     * The fragment is cast to MyAccountFragment, so passing any other BaseFragment throws
     * ClassCastException here. The property name and layout are set before the callbacks and the
     * view lookups below.
     */
    public ChangeEmailEditorDialog(final BaseFragment _fragment) {
        super(_fragment);
        setMyAccountFragment((MyAccountFragment) _fragment);
        setProperty("email");
        setLayoutId(R.layout.view_property_edit_email);

        setOnApply(new OnApply() {
            @Override
            public void onApply(Object value) {
                // A null value skips the request entirely, and no overlay is shown in that case.
                if (value != null) {
                    getFragment().showProgressOverlay("Submitting");
                    // The payload is getValue(), which is the confirm field. Once isValid has
                    // passed, that field equals the new-email field.
                    Service.SetPropertyService service = new Service.SetPropertyService(getMyAccountFragment().getBaseActivity(),
                                                                                        getProperty(),
                                                                                        (String) getValue());
                    service.execute(new CustomFutureCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            // The dialog is dismissed first. The remaining steps update local
                            // state only after the server has accepted the change.
                            dismiss();
                            ChatApp.getApp().getCurrentUser().setEmail((String) getValue());
                            SettingsPreferences settingsPreferences = new SettingsPreferences(getFragment().getActivity().getApplicationContext());
                            // The whole current user is serialized with Gson under
                            // SETTINGS_KEY_USER, so the stored copy matches the in-memory email
                            // set just above.
                            settingsPreferences.setPreference(SettingsPreferences.SETTINGS_KEY_USER, new Gson().toJson(ChatApp.getApp().getCurrentUser()));
                            settingsPreferences.save();
                            Toast.makeText(getFragment().getActivity().getApplicationContext(), "Email changed", Toast.LENGTH_SHORT).show();
                            // This refreshes the account screen from the user that was just
                            // updated.
                            getMyAccountFragment().populate();
                        }

                        @Override
                        public void onFail(String message) {
                            Toast.makeText(getFragment().getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPostExecute() {
                            // This hides the overlay shown just before execute.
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

        // Both inputs come from the dialog's custom view, which must contain these ids. If an id
        // is missing, findViewById returns null and the later getText or setText calls throw.
        this.txtDialogEmail = (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogEmail);
        this.txtDialogVerifyEmail = (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogVerifyEmail);
    }

    @Override
    public void show() {
        super.show();
        // The fields are cleared after super.show() so that text from a previous opening does not
        // carry over.
        this.txtDialogEmail.setText("");
        this.txtDialogVerifyEmail.setText("");
    }

    public Object getValue() {
        return this.txtDialogVerifyEmail.getText().toString();
    }

    /**
     * The argument is ignored. This method only clears both fields.
     */
    public void setValue(Object value) {
        this.txtDialogEmail.setText("");
        this.txtDialogVerifyEmail.setText("");
    }

    @Override
    public boolean isValid() {
        boolean result = false;

        String newEmail = this.txtDialogEmail.getText().toString();
        String verifyNewEmail = this.txtDialogVerifyEmail.getText().toString();

        boolean notEmpty = !newEmail.isEmpty();

        if (!notEmpty) {
            this.txtDialogEmail.setError("New email cannot be empty");
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogEmail);
        } else {
            boolean validEmail = Utils.isValidEmail(newEmail);
            if (!validEmail) {
                this.txtDialogEmail.setError("New email must be valid");
                YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogEmail);
            } else {
                boolean verified = newEmail.equals(verifyNewEmail);

                if (!verified) {
                    this.txtDialogVerifyEmail.setError("Emails must match");
                    YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogEmail);
                    YoYo.with(Techniques.Shake).duration(1000).playOn(this.txtDialogVerifyEmail);
                } else {
                    result = verified;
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
