/*
 * Subclasses supply show, getValue, setValue and isValid. This base class fixes the property name
 * and layout and handles sending the value and the outcome. Apply posts the value to
 * SetPropertyService and shows the fragment's progress overlay until the call returns.
 */
package com.lorbefen.chatapp.contacts;

import android.widget.Toast;

import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.BaseInputDialog;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.service.Service;

/**
 * The part the profile's editor dialogs share, as NameEditorDialog does it: Apply sends the value
 * as the property, then closes and reloads the profile; a failure keeps the dialog open with a
 * toast. Cancel closes.
 */
abstract class ProfilePropertyEditorDialog extends BaseInputDialog {

    private ProfileFragment profileFragment;

    ProfilePropertyEditorDialog(BaseFragment fragment, String property, int layoutId) {
        super(fragment);

        // The fragment passed in must be a ProfileFragment; any other BaseFragment fails this cast
        // with ClassCastException.
        profileFragment = (ProfileFragment) fragment;

        setProperty(property);
        setLayoutId(layoutId);
        setOnApply(new OnApply() {
            @Override
            public void onApply(Object value) {
                getFragment().showProgressOverlay("Submitting");

                Service.SetPropertyService service =
                        new Service.SetPropertyService(getProfileFragment().getBaseActivity(), getProperty(), (String) value);
                service.execute(new CustomFutureCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Once the property is saved, the profile is fetched again so the fragment
                        // shows the new value.
                        dismiss();
                        getProfileFragment().retrieveProfile();
                    }

                    @Override
                    public void onFail(String message) {
                        // The dialog stays open with the entered value, so the user can apply
                        // again or cancel.
                        Toast.makeText(getFragment().getActivity().getApplicationContext(),
                                message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPostExecute() {
                        // Hides the overlay that onApply showed before sending.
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
    }

    public ProfileFragment getProfileFragment() {
        return profileFragment;
    }
}
