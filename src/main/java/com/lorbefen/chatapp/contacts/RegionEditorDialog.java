package com.lorbefen.chatapp.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFragment;

/**
 * Edits the "region" profile property with the sign-up's country and US state lists; the value is
 * "Country", or "United States, State".
 */
public class RegionEditorDialog extends ProfilePropertyEditorDialog {

    /**
     * This must equal the country list's entry text exactly, both here and in setValue.
     */
    private static final String UNITED_STATES = "United States";

    private Spinner spnDialogCountry;
    private Spinner spnDialogRegion;
    private ArrayAdapter<CharSequence> countryAdapter;
    private ArrayAdapter<CharSequence> regionAdapter;

    public RegionEditorDialog(BaseFragment fragment) {
        super(fragment, "region", R.layout.view_property_edit_region);

        spnDialogCountry = (Spinner) getDialog().getCustomView().findViewById(R.id.spnDialogCountry);
        spnDialogRegion = (Spinner) getDialog().getCustomView().findViewById(R.id.spnDialogRegion);
        countryAdapter = ArrayAdapter.createFromResource(fragment.getActivity(), R.array.list_countries, R.layout.row_spinner_item);
        regionAdapter = ArrayAdapter.createFromResource(fragment.getActivity(), R.array.list_us_states, R.layout.row_spinner_item);
        spnDialogCountry.setAdapter(countryAdapter);
        spnDialogRegion.setAdapter(regionAdapter);

        // The state list applies to the United States only.
        spnDialogCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A hidden state spinner keeps its selection, but getValue ignores it for any
                // other country.
                spnDialogRegion.setVisibility(UNITED_STATES.equals(countryAdapter.getItem(position).toString()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Selecting the country in setValue also makes the listener show or hide the state
        // spinner.
        setValue(getProfileFragment().getUser().getRegion());
    }

    @Override
    public Object getValue() {
        // For any country but the United States, the value is just the country's entry text.
        String region = spnDialogCountry.getSelectedItem().toString();
        if (region.equals(UNITED_STATES)) {
            // Example: "United States" with state X gives "United States, X".
            region += ", " + spnDialogRegion.getSelectedItem();
        }
        return region;
    }

    /**
     * "Country" or "United States, State"; parts not in the lists leave their selection as it was.
     */
    @Override
    public void setValue(Object value) {
        if (value == null) {
            return;
        }
        // Country names hold no comma, so the first one parts country and state.
        String[] parts = ((String) value).split(",", 2);
        // Example: "United States, X" splits into "United States" and " X", and both parts are
        // trimmed before the lookup.
        int position = countryAdapter.getPosition(parts[0].trim());
        if (position >= 0) {
            spnDialogCountry.setSelection(position);
        }
        // A value without a comma leaves the state selection untouched.
        if (parts.length > 1) {
            position = regionAdapter.getPosition(parts[1].trim());
            if (position >= 0) {
                spnDialogRegion.setSelection(position);
            }
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
