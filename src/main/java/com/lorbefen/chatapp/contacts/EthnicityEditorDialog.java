/*
 * Connects the shared property editor to a Spinner filled from the list_ethnicity array. show
 * selects the user's current ethnicity when it appears in that array. getValue sends the selected
 * entry's text, and any selection is accepted.
 */
package com.lorbefen.chatapp.contacts;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;

/**
 * Edits the "ethnicity" profile property with the sign-up's list; the value is the entry's text.
 */
public class EthnicityEditorDialog extends ProfilePropertyEditorDialog {

    private Spinner spnDialogEthnicity;
    private ArrayAdapter<CharSequence> ethnicityAdapter;

    public EthnicityEditorDialog(BaseFragment fragment) {
        super(fragment, "ethnicity", R.layout.view_property_edit_ethnicity);

        spnDialogEthnicity = (Spinner) getDialog().getCustomView().findViewById(R.id.spnDialogEthnicity);
        // Entries come from createFromResource as CharSequence, which is why setValue casts the
        // value to that type.
        ethnicityAdapter = ArrayAdapter.createFromResource(fragment.getActivity(), R.array.list_ethnicity, R.layout.row_spinner_item);
        spnDialogEthnicity.setAdapter(ethnicityAdapter);
    }

    @Override
    public void show() {
        super.show();
        setValue(getProfileFragment().getUser().getEthnicity());
    }

    @Override
    public Object getValue() {
        return spnDialogEthnicity.getSelectedItem().toString();
    }

    /**
     * A text not in the list leaves the selection as it was.
     */
    @Override
    public void setValue(Object value) {
        // getPosition returns -1 when no entry equals the value, null included. In that case the
        // spinner keeps its previous selection.
        int position = ethnicityAdapter.getPosition((CharSequence) value);
        if (position >= 0) {
            spnDialogEthnicity.setSelection(position);
        }
    }

    @Override
    public boolean isValid() {
        // Each entry of the array is a valid value, so there is nothing to check.
        return true;
    }
}
