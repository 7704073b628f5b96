/*
 * Connects the shared property editor to a MaterialEditText. show fills it with the user's current
 * about-me text, getValue returns the text trimmed, and isValid uses the field's own
 * character-count check.
 */
package com.lorbefen.chatapp.contacts;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Edits the "aboutme" profile property through one trimmed, multi-line text field.
 */
public class AboutMeEditorDialog extends ProfilePropertyEditorDialog {

    private MaterialEditText txtDialogAboutMe;

    public AboutMeEditorDialog(BaseFragment fragment) {
        super(fragment, "aboutme", R.layout.view_property_edit_aboutme);

        txtDialogAboutMe =
                (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogAboutMe);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so the field holds the profile's current value each time
        // the dialog opens. A null value leaves the text from the last opening.
        setValue(getProfileFragment().getUser().getAboutme());
    }

    @Override
    public Object getValue() {
        return txtDialogAboutMe.getText().toString().trim();
    }

    @Override
    public void setValue(Object value) {
        if (value != null) {
            txtDialogAboutMe.setText((String) value);
            // Moves the cursor after the last character, for example to position 12 for a
            // 12-character text.
            txtDialogAboutMe.setSelection(((String) value).length());
        }
    }

    @Override
    public boolean isValid() {
        // The limits come from the field's own character-count settings. A failing check shakes
        // the field for 1000 ms and returns false.
        boolean valid = txtDialogAboutMe.isCharactersCountValid();

        if (!valid) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(txtDialogAboutMe);
        }

        return valid;
    }
}
