/*
 * Edits the user's interests as three text fields that are joined into one "|"-separated string
 * and sent to the server as the "interest" property. The constructor wires the apply and cancel
 * handlers and then looks up the three fields. show() refills them from the profile user's current
 * interest, getValue() rebuilds the joined string, and isValid() checks each field's character
 * count. Apply and cancel both refuse to continue, and show a notice instead, until the joined
 * string contains "Pokemon". On a successful submit the dialog closes and the owning
 * ProfileFragment reloads the profile.
 */
package com.lorbefen.chatapp.contacts;

import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.BaseInputDialog;
import com.lorbefen.chatapp.base.BaseMaterialDialogBuilder;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.service.Service;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.List;

public class InterestsEditorDialog extends BaseInputDialog {

    private ProfileFragment profileFragment;

    private MaterialEditText txtDialogInterest1;
    private MaterialEditText txtDialogInterest2;
    private MaterialEditText txtDialogInterest3;

    public InterestsEditorDialog(BaseFragment fragment) {
        super(fragment);

        // The cast means the fragment passed in must be a ProfileFragment, or construction fails
        // with a ClassCastException.
        setProfileFragment((ProfileFragment) fragment);

        setProperty("interest");
        setLayoutId(R.layout.view_property_edit_interests);
        setOnApply(new OnApply() {
            @Override
            public void onApply(Object value) {

                // The check runs on the string rebuilt by getValue(), not on the value argument.
                // String.contains is case-sensitive, so "pokemon" does not pass. The notice's Ok
                // handler is empty, so this dialog stays open behind it.
                if (!getValue().toString().contains("Pokemon")) {

                    new BaseMaterialDialogBuilder(getProfileFragment().getActivity())
                            .positiveText("Ok")
                            .negativeText(null)
                            .content("You should have \"Pokemon\" in your Interests")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                }
                            })
                            .build().show();

                } else if (value != null) {

                    // The overlay is shown before the request starts and is hidden again in
                    // onPostExecute below.
                    getFragment().showProgressOverlay("Submitting");

                    // The submitted text comes from getValue() again, so fields "music", "",
                    // "Pokemon" send "music|Pokemon".
                    Service.SetPropertyService service =
                            new Service.SetPropertyService(getProfileFragment().getBaseActivity(), getProperty(), (String) getValue());
                    service.execute(new CustomFutureCallBack() {
                        @Override
                        public void onSuccess(String result) {
                            // The dialog is dismissed and then the profile is reloaded so it shows
                            // the new interests. On failure only a toast with the message appears,
                            // and the dialog stays open so the user can retry.
                            dismiss();
                            getProfileFragment().retrieveProfile();
                        }

                        @Override
                        public void onFail(String message) {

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

                // Cancel is held to the same rule as apply: the dialog is dismissed only when the
                // current fields contain "Pokemon"; otherwise the same notice is shown.
                if (!getValue().toString().contains("Pokemon")) {
                    new BaseMaterialDialogBuilder(getProfileFragment().getActivity())
                            .positiveText("Ok")
                            .negativeText(null)
                            .content("You should have \"Pokemon\" in your Interests")
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                }
                            })
                            .build().show();

                } else {
                    dismiss();
                }
            }
        });

        // getValue, setValue and isValid all read these three fields.
        txtDialogInterest1 =
                (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogInterest1);
        txtDialogInterest2 =
                (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogInterest2);
        txtDialogInterest3 =
                (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogInterest3);
    }

    @Override
    public void show() {
        super.show();
        // setValue runs after super.show(), so each opening replaces whatever was typed before
        // with the user's stored interest.
        setValue(getProfileFragment().getUser().getInterest());
    }

    @Override
    public Object getValue() {

        // Each field is trimmed and empty ones are skipped. The separator is added in front of the
        // second and third entries, so "a", "", "c" gives "a|c" and "", "b", "" gives "|b".
        String interest1 = txtDialogInterest1.getText().toString().trim();
        String interest2 = txtDialogInterest2.getText().toString().trim();
        String interest3 = txtDialogInterest3.getText().toString().trim();

        String interests = "";

        if (interest1 != null && !interest1.isEmpty()) {
            interests += interest1;
        }
        if (interest2 != null && !interest2.isEmpty()) {
            interests += "|" + interest2;
        }
        if (interest3 != null && !interest3.isEmpty()) {
            interests += "|" + interest3;
        }
        return interests;
    }

    @Override
    public void setValue(Object value) {

        // All three fields are cleared first so that a shorter or null value leaves no older
        // entries behind.
        txtDialogInterest1.setText("");
        txtDialogInterest2.setText("");
        txtDialogInterest3.setText("");

        if (value != null) {

            if (value.getClass().equals(String.class)) {

                if (!((String) value).trim().isEmpty()) {

                    // split takes a regex, so the pipe is escaped. "a|b" gives two entries and
                    // fills the first two fields; any entries beyond the third are ignored.
                    String[] interestsArr = value.toString().split("\\|");

                    txtDialogInterest1.setText(interestsArr[0]);
                    if (interestsArr.length > 1) {
                        txtDialogInterest2.setText(interestsArr[1]);
                    }
                    if (interestsArr.length > 2) {
                        txtDialogInterest3.setText(interestsArr[2]);
                    }
                }

            } else {

                // Any value that is not a String is treated as a list of strings. An empty list
                // leaves all three fields blank.
                List<String> interestsArr = (List<String>) value;

                if (interestsArr.size() > 0) {
                    txtDialogInterest1.setText(interestsArr.get(0));
                }
                if (interestsArr.size() > 1) {
                    txtDialogInterest2.setText(interestsArr.get(1));
                }
                if (interestsArr.size() > 2) {
                    txtDialogInterest3.setText(interestsArr.get(2));
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        // Each field must pass the character-count limits configured on it through
        // MaterialEditText.
        boolean valid =
                txtDialogInterest1.isCharactersCountValid() &&
                        txtDialogInterest2.isCharactersCountValid() &&
                        txtDialogInterest3.isCharactersCountValid();

        // Every failing field is shaken for 1000 ms, so several can shake at once to show which
        // ones need changing.
        if (!valid) {
            if (!txtDialogInterest1.isCharactersCountValid()) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(txtDialogInterest1);
            }
            if (!txtDialogInterest2.isCharactersCountValid()) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(txtDialogInterest2);
            }
            if (!txtDialogInterest3.isCharactersCountValid()) {
                YoYo.with(Techniques.Shake).duration(1000).playOn(txtDialogInterest3);
            }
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
