/*
 * Edits the user's display name in a single text field and submits it as the "name" property.
 * show() fills the field from the profile user's name. Apply sends the trimmed text through
 * SetPropertyService; on success it closes the dialog and makes the owning ProfileFragment reload
 * the profile. Cancel simply closes the dialog.
 */
package com.lorbefen.chatapp.contacts;

import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.BaseInputDialog;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.service.Service;
import com.rengwuxian.materialedittext.MaterialEditText;

public class NameEditorDialog extends BaseInputDialog {

    private ProfileFragment profileFragment;

    private MaterialEditText txtDialogName;

    public NameEditorDialog(BaseFragment fragment) {
        super(fragment);

        // The cast requires the fragment to be a ProfileFragment.
        setProfileFragment((ProfileFragment) fragment);

        setProperty("name");
        setLayoutId(R.layout.view_property_edit_name);
        setOnApply(new OnApply() {
            @Override
            public void onApply(Object value) {
                if (value != null) {

                    getFragment().showProgressOverlay("Submitting");

                    // The request sends the trimmed field text from getValue(), not the value
                    // argument.
                    Service.SetPropertyService service =
                            new Service.SetPropertyService(getProfileFragment().getBaseActivity(), getProperty(), (String) getValue());
                    service.execute(new CustomFutureCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            dismiss();
                            getProfileFragment().retrieveProfile();
                        }

                        @Override
                        public void onFail(String message) {

                            // On failure the server's message is toasted and the dialog stays open
                            // for another try.
                            Toast.makeText(getFragment().getActivity().getApplicationContext(),
                                    message, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onPostExecute() {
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

        txtDialogName =
                (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogName);
    }

    @Override
    public void show() {
        super.show();
        setValue(getProfileFragment().getUser().getName());
    }

    @Override
    public Object getValue() {
        return txtDialogName.getText().toString().trim();
    }

    @Override
    public void setValue(Object value) {
        if (value != null) {
            // A null value leaves the current text unchanged. setSelection with the length puts
            // the cursor after the last character, so "Ann" places it at index 3.
            txtDialogName.setText((String) value);
            txtDialogName.setSelection(((String) value).length());
        }
    }

    @Override
    public boolean isValid() {
        // Shakes the field for 1000 ms when its character count is outside the configured limits.
        boolean valid = txtDialogName.isCharactersCountValid();

        if (!valid) {
            YoYo.with(Techniques.Shake)
                    .duration(1000)
                    .playOn(txtDialogName);
        }

        return valid;
    }

    public ProfileFragment getProfileFragment() {
        return profileFragment;
    }

    public void setProfileFragment(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }
}
