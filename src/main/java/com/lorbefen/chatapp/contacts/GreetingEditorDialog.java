/*
 * Connects the shared property editor to a MaterialEditText. show fills it with the user's current
 * greeting, getValue returns the text trimmed, and isValid uses the field's own character-count
 * check.
 */
package com.lorbefen.chatapp.contacts;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Edits the "greeting" profile property through one trimmed text field.
 */
public class GreetingEditorDialog extends ProfilePropertyEditorDialog {

    private MaterialEditText txtDialogGreeting;

    public GreetingEditorDialog(BaseFragment fragment) {
        super(fragment, "greeting", R.layout.view_property_edit_greeting);

        txtDialogGreeting =
                (MaterialEditText) getDialog().getCustomView().findViewById(R.id.txtDialogGreeting);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so the field holds the profile's current greeting each
        // time the dialog opens. A null greeting leaves the previous text.
        setValue(getProfileFragment().getUser().getGreeting());
    }

    @Override
    public Object getValue() {
        return txtDialogGreeting.getText().toString().trim();
    }

    @Override
    public void setValue(Object value) {
        if (value != null) {
            txtDialogGreeting.setText((String) value);
            // Moves the cursor after the last character, for example to position 5 for "Hello".
            txtDialogGreeting.setSelection(((String) value).length());
        }
    }

    @Override
    public boolean isValid() {
        // The limits come from the field's own character-count settings. A failing check shakes
        // the field for 1000 ms and returns false.
        boolean valid = txtDialogGreeting.isCharactersCountValid();

        if (!valid) {
            YoYo.with(Techniques.Shake).duration(1000).playOn(txtDialogGreeting);
        }

        return valid;
    }
}
