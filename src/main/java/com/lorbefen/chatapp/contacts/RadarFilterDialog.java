/*
 * Filter dialog for the radar search whose controls mirror RadarPreferences: search type, gender,
 * age range, ethnicity, maximum distance, keyword and a photos-only flag. loadPreferences turns
 * each stored string into the matching control state, and savePreferences turns the controls back
 * into strings and saves them. The preferences object, layout and onApply callback go to
 * BaseFilterDialog. The constructor then finds every control in the custom view and fills the
 * ethnicity spinner from a string array resource. getEthnicity and setEthnicity map between the
 * spinner's selection and the stored text.
 */
package com.lorbefen.chatapp.contacts;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.gc.materialdesign.views.CheckBox;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseFilterDialog;
import com.lorbefen.chatapp.base.OnApply;
import com.lorbefen.chatapp.home.RadarFragment;
import com.lorbefen.chatapp.preferences.RadarPreferences;
import com.rengwuxian.materialedittext.MaterialEditText;

public class RadarFilterDialog extends BaseFilterDialog {

    private RadioGroup rdoGrpSearchType;
    private RadioGroup rdoGrpSearchFor;
    private RadioGroup rdoGrpMaxDistance;
    private RadioButton rdoDistance;
    private RadioButton rdoRecent;
    private RadioButton rdoMale;
    private RadioButton rdoFemale;
    private RadioButton rdoMaleFemale;
    private MaterialEditText txtAgeFrom;
    private MaterialEditText txtAgeTo;
    private RadioButton rdoDistance10;
    private RadioButton rdoDistance100;
    private RadioButton rdoDistance1000;
    private RadioButton rdoDistance2500;
    private RadioButton rdoDistanceAll;
    private EditText txtSearchKeyword;
    private CheckBox chkWithPhotosOnly;
    private Spinner spnDialogEthnicity;

    /**
     * Holds the items of the ethnicity array; setEthnicity searches these items by their text.
     */
    private ArrayAdapter adapter;

    public RadarFilterDialog(RadarFragment fragment, OnApply onApply) {

        // The preferences are built on the application context rather than on the activity.
        super(fragment,
                new RadarPreferences(fragment.getActivity().getApplicationContext()),
                R.layout.view_radar_filter,
                onApply);

        // These lookups rely on the custom view being available as soon as the superclass
        // constructor returns.
        this.rdoGrpSearchType =
                (RadioGroup) getCustomView().findViewById(R.id.rdoGrpSearchType);
        this.rdoGrpSearchFor =
                (RadioGroup) getCustomView().findViewById(R.id.rdoGrpSearchFor);
        this.rdoGrpMaxDistance =
                (RadioGroup) getCustomView().findViewById(R.id.rdoGrpMaxDistance);
        this.rdoDistance =
                (RadioButton) getCustomView().findViewById(R.id.rdoSearchTypeDistance);
        this.rdoRecent =
                (RadioButton) getCustomView().findViewById(R.id.rdoSearchTypeRecent);
        this.rdoMale =
                (RadioButton) getCustomView().findViewById(R.id.rdoMale);
        this.rdoFemale =
                (RadioButton) getCustomView().findViewById(R.id.rdoFemale);
        this.rdoMaleFemale =
                (RadioButton) getCustomView().findViewById(R.id.rdoMaleFemale);
        this.txtAgeFrom =
                (MaterialEditText) getCustomView().findViewById(R.id.txtAgeFrom);
        this.txtAgeTo =
                (MaterialEditText) getCustomView().findViewById(R.id.txtAgeTo);
        this.rdoDistance10 =
                (RadioButton) getCustomView().findViewById(R.id.rdoDistance10);
        this.rdoDistance100 =
                (RadioButton) getCustomView().findViewById(R.id.rdoDistance100);
        this.rdoDistance1000 =
                (RadioButton) getCustomView().findViewById(R.id.rdoDistance1000);
        this.rdoDistance2500 =
                (RadioButton) getCustomView().findViewById(R.id.rdoDistance2500);
        this.rdoDistanceAll =
                (RadioButton) getCustomView().findViewById(R.id.rdoDistanceAll);
        this.txtSearchKeyword =
                (EditText) getCustomView().findViewById(R.id.txtSearchKeyword);
        this.chkWithPhotosOnly =
                (CheckBox) getCustomView().findViewById(R.id.chkWithPhotosOnly);

        spnDialogEthnicity = (Spinner) getCustomView().findViewById(R.id.spnDialogEthnicity);
        // Each spinner row uses the row_spinner_item layout. The first array entry is stored as an
        // empty string instead of its label, as getEthnicity shows.
        adapter = ArrayAdapter.createFromResource(getFragment().getActivity().getApplicationContext(), R.array.list_ethnicity_for_search, R.layout.row_spinner_item);
        spnDialogEthnicity.setAdapter(adapter);

        // Hides the soft keyboard once for each text field when the dialog is built.
        hideKeyboard(txtAgeFrom);
        hideKeyboard(txtAgeTo);
        hideKeyboard(txtSearchKeyword);
    }

    @Override
    public void loadPreferences() {

        String searchType = getPreferences().getPreference(RadarPreferences.FILTER_KEY_SEARCH_TYPE);

        // Any value other than the distance constant, including an unknown string, checks the
        // Recent button.
        if (searchType.equals(RadarPreferences.FILTER_KEY_SEARCH_TYPE_DISTANCE)) {
            rdoDistance.setChecked(true);
        } else {
            rdoRecent.setChecked(true);
        }

        String gender = getPreferences().getPreference(RadarPreferences.FILTER_KEY_GENDER);

        // An unrecognised gender value selects the both-genders button.
        if (gender.equals(RadarPreferences.FILTER_KEY_GENDER_VALUE_MALE)) {
            rdoMale.setChecked(true);
        } else if (gender.equals(RadarPreferences.FILTER_KEY_GENDER_VALUE_FEMALE)) {
            rdoFemale.setChecked(true);
        } else {
            rdoMaleFemale.setChecked(true);
        }

        // Both age bounds are stored as raw text and put into the fields unchanged.
        String ageFrom = getPreferences().getPreference(RadarPreferences.FILTER_KEY_AGE_FROM);
        txtAgeFrom.setText(ageFrom);

        String ageTo = getPreferences().getPreference(RadarPreferences.FILTER_KEY_AGE_TO);
        txtAgeTo.setText(ageTo);

        String ethnicity = getPreferences().getPreference(RadarPreferences.FILTER_KEY_ETHNICITY);
        setEthnicity(ethnicity);

        String maxDistance =
                getPreferences().getPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE);

        // A value matching none of the four distance constants selects All.
        if (maxDistance.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_10)) {
            rdoDistance10.setChecked(true);
        } else if (maxDistance.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_100)) {
            rdoDistance100.setChecked(true);
        } else if (maxDistance.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_1000)) {
            rdoDistance1000.setChecked(true);
        } else if (maxDistance.equals(RadarPreferences.FILTER_KEY_MAX_DISTANCE_2500)) {
            rdoDistance2500.setChecked(true);
        } else {
            rdoDistanceAll.setChecked(true);
        }

        String searchKeyword = getPreferences().getPreference(RadarPreferences.FILTER_KEY_KEYWORD);
        txtSearchKeyword.setText(searchKeyword);

        // parseBoolean returns true only for "true", ignoring case. Any other text, or null,
        // leaves the box unchecked.
        boolean withPhotosOnly =
                Boolean.parseBoolean(getPreferences().getPreference(RadarPreferences.FILTER_KEY_WITH_PHOTO_ONLY));
        chkWithPhotosOnly.setChecked(withPhotosOnly);
    }

    @Override
    public void savePreferences() {

        // Only the Recent id stores the recent type. Any other state, including no checked button
        // (id -1), stores the distance type. The gender and distance chains below fall back in the
        // same way, to both genders and to all distances.
        if (rdoGrpSearchType.getCheckedRadioButtonId() == R.id.rdoSearchTypeRecent) {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_SEARCH_TYPE, RadarPreferences.FILTER_KEY_SEARCH_TYPE_RECENT);
        } else {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_SEARCH_TYPE, RadarPreferences.FILTER_KEY_SEARCH_TYPE_DISTANCE);
        }

        if (rdoGrpSearchFor.getCheckedRadioButtonId() == R.id.rdoMale) {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_GENDER, RadarPreferences.FILTER_KEY_GENDER_VALUE_MALE);
        } else if (rdoGrpSearchFor.getCheckedRadioButtonId() == R.id.rdoFemale) {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_GENDER, RadarPreferences.FILTER_KEY_GENDER_VALUE_FEMALE);
        } else {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_GENDER, RadarPreferences.FILTER_KEY_GENDER_VALUE_MALE_FEMALE);
        }

        // The age text is saved as typed: it is not trimmed and not checked to be a number. The
        // keyword, by contrast, is trimmed below.
        getPreferences().setPreference(RadarPreferences.FILTER_KEY_AGE_FROM, txtAgeFrom.getText().toString());
        getPreferences().setPreference(RadarPreferences.FILTER_KEY_AGE_TO, txtAgeTo.getText().toString());

        getPreferences().setPreference(RadarPreferences.FILTER_KEY_ETHNICITY, getEthnicity());

        if (rdoGrpMaxDistance.getCheckedRadioButtonId() == R.id.rdoDistance10) {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE, RadarPreferences.FILTER_KEY_MAX_DISTANCE_10);
        } else if (rdoGrpMaxDistance.getCheckedRadioButtonId() == R.id.rdoDistance100) {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE, RadarPreferences.FILTER_KEY_MAX_DISTANCE_100);
        } else if (rdoGrpMaxDistance.getCheckedRadioButtonId() == R.id.rdoDistance1000) {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE, RadarPreferences.FILTER_KEY_MAX_DISTANCE_1000);
        } else if (rdoGrpMaxDistance.getCheckedRadioButtonId() == R.id.rdoDistance2500) {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE, RadarPreferences.FILTER_KEY_MAX_DISTANCE_2500);
        } else {
            getPreferences().setPreference(RadarPreferences.FILTER_KEY_MAX_DISTANCE, RadarPreferences.FILTER_KEY_MAX_DISTANCE_ALL);
        }

        String searchKeyword = txtSearchKeyword.getText().toString();
        getPreferences().setPreference(RadarPreferences.FILTER_KEY_KEYWORD, searchKeyword.trim());

        getPreferences().setPreference(RadarPreferences.FILTER_KEY_WITH_PHOTO_ONLY, Boolean.toString(chkWithPhotosOnly.isChecked()));

        // save() is called once, after every key has been set.
        getPreferences().save();
    }

    public String getEthnicity(){
        // Position 0 gives an empty string; any other position gives the selected label's text.
        return spnDialogEthnicity.getSelectedItemPosition() == 0 ? "" : spnDialogEthnicity.getSelectedItem().toString();
    }

    public void setEthnicity(String ethnicity) {
        // This is a linear search in which the first item with equal text wins. If no item
        // matches, the spinner keeps its current selection.
        for (int i = 0; i < adapter.getCount(); i++)
        {
            if (adapter.getItem(i).toString().equals(ethnicity)) {
                spnDialogEthnicity.setSelection(i);
                break;
            }
        }
    }

    public void showKeyboard(View view) {
        // Focus is requested first so that the input method targets this view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getFragment().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void hideKeyboard(View view) {
        // The keyboard is hidden for the window this view is attached to, found through the view's
        // window token.
        InputMethodManager imm = (InputMethodManager) getFragment().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
