/*
 * Edits the moments search filter in a dialog built on BaseFilterDialog, using the
 * view_moments_filter layout and a MomentPreferences store. The constructor binds the radio groups
 * and buttons, the two age fields and the ethnicity spinner. loadPreferences copies stored values
 * into those controls, and savePreferences reads them back, writes each key and then calls save.
 * Each radio choice maps to a fixed MomentPreferences constant in both directions, and a value
 * that matches no earlier branch falls through to the last option of its group.
 */
package com.lorbefen.chatapp.moment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseFilterDialog;
import com.lorbefen.chatapp.base.BaseFragment;
import com.lorbefen.chatapp.base.OnApply;
import com.lorbefen.chatapp.preferences.MomentPreferences;
import com.lorbefen.chatapp.utils.Utils;
import com.rengwuxian.materialedittext.MaterialEditText;

public class MomentsFilterDialog extends BaseFilterDialog {
	private RadioGroup rdoGrpSearchType;
	private RadioGroup rdoGrpSearchFor;
	private RadioGroup rdoGrpMaxDistance;
	private RadioGroup rdoGrpSortBy;

	private RadioButton rdoSearchTypeAll, rdoSearchTypeFriends;
	private RadioButton rdoMale, rdoFemale, rdoMaleFemale;

	private MaterialEditText txtAgeFrom;
	private MaterialEditText txtAgeTo;
	private RadioButton rdoDistance10, rdoDistance100, rdoDistance1000, rdoDistance2500, rdoDistanceAll;
	private RadioButton rdoSortByDistance, rdoSortByMostRecent;

	private Spinner spnDialogEthnicity;
	/**
	 * Holds the items of the list_ethnicity_for_search array; setEthnicity scans it by item text,
	 * so it must stay a field.
	 */
	private ArrayAdapter adapter;

	public MomentsFilterDialog(BaseFragment fragment, OnApply onApply) {
		super(fragment, new MomentPreferences(fragment.getActivity()
				.getApplicationContext()), R.layout.view_moments_filter, onApply);

		// All controls live in the custom view inflated by the base class, so they can be looked
		// up as soon as super returns.
		this.rdoGrpSearchType = (RadioGroup) this.getCustomView().findViewById(
				R.id.rdoGrpSearchType);
		this.rdoGrpSearchFor = (RadioGroup) this.getCustomView().findViewById(
				R.id.rdoGrpSearchFor);
		this.rdoGrpMaxDistance = (RadioGroup) this.getCustomView().findViewById(
				R.id.rdoGrpMaxDistance);
		this.rdoGrpSortBy = (RadioGroup) this.getCustomView().findViewById(
				R.id.rdoGrpSortBy);

		this.rdoSearchTypeAll = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoSearchTypeAll);
		this.rdoSearchTypeFriends = (RadioButton) this.getCustomView()
				.findViewById(R.id.rdoSearchTypeFriends);

		this.rdoMale = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoMale);
		this.rdoFemale = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoFemale);
		this.rdoMaleFemale = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoMaleFemale);

		this.txtAgeFrom = (MaterialEditText) this.getCustomView().findViewById(
				R.id.txtAgeFrom);
		this.txtAgeTo = (MaterialEditText) this.getCustomView().findViewById(
				R.id.txtAgeTo);

		this.rdoDistance10 = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoDistance10);
		this.rdoDistance100 = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoDistance100);
		this.rdoDistance1000 = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoDistance1000);
		this.rdoDistance2500 = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoDistance2500);
		this.rdoDistanceAll = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoDistanceAll);

		this.rdoSortByDistance = (RadioButton) this.getCustomView().findViewById(
				R.id.rdoSortByDistance);
		this.rdoSortByMostRecent = (RadioButton) this.getCustomView()
				.findViewById(R.id.rdoSortByMostRecent);

		this.spnDialogEthnicity = (Spinner) this.getCustomView().findViewById(
				R.id.spnDialogEthnicity);
		// Built from the application context, with row_spinner_item as the layout for each row.
		this.adapter = ArrayAdapter.createFromResource(this.getFragment()
				.getActivity().getApplicationContext(),
				R.array.list_ethnicity_for_search, R.layout.row_spinner_item);

		spnDialogEthnicity.setAdapter(this.adapter);

		// Asks the input method to hide the keyboard for the window of each age field.
		hideKeyboard(txtAgeFrom);
		hideKeyboard(txtAgeTo);
	}

	/**
	 * Needs the controls bound by the constructor, and compares each stored string to the
	 * constants with equals called on the stored value, so every key is expected to hold a
	 * non-null value.
	 */
	public void loadPreferences() {


		String searchType = this.getPreferences().getPreference(
				MomentPreferences.FILTER_KEY_SEARCH_TYPE);
		// Any value other than the all constant selects the friends button.
		if (searchType
				.equals(MomentPreferences.FILTER_KEY_SEARCH_TYPE_ALL)) {
			this.rdoSearchTypeAll.setChecked(true);
		} else { // FILTER_KEY_SEARCH_TYPE_FRIENDS
			this.rdoSearchTypeFriends.setChecked(true);
		}

		String gender = this.getPreferences().getPreference(
				MomentPreferences.FILTER_KEY_GENDER);
		// A value that is neither male nor female selects the combined male-female button.
		if (gender.equals(MomentPreferences.FILTER_KEY_GENDER_VALUE_MALE)) {
			this.rdoMale.setChecked(true);
		} else if (gender
				.equals(MomentPreferences.FILTER_KEY_GENDER_VALUE_FEMALE)) {
			this.rdoFemale.setChecked(true);
		} else { // FILTER_KEY_GENDER_VALUE_MALE_FEMALE
			this.rdoMaleFemale.setChecked(true);
		}

		String ageFrom = this.getPreferences().getPreference(
				MomentPreferences.FILTER_KEY_AGE_FROM);
		Utils.getAge(ChatApp.getApp().getCurrentUser().getBirthday());
		// The age is shown as the stored text, with no conversion.
		this.txtAgeFrom.setText(ageFrom);

		String ageTo = this.getPreferences().getPreference(
				MomentPreferences.FILTER_KEY_AGE_TO);
		this.txtAgeTo.setText(ageTo);

		String ethnicity = this.getPreferences().getPreference(
				MomentPreferences.FILTER_KEY_ETHNICITY);
		// Selects the matching spinner row; if no row matches, the spinner keeps its current
		// selection.
		this.setEthnicity(ethnicity);

		String maxDistance = this.getPreferences().getPreference(
				MomentPreferences.FILTER_KEY_MAX_DISTANCE);
		// Any distance not matched by the four specific constants selects the all-distance button.
		if (maxDistance.equals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_10)) {
			this.rdoDistance10.setChecked(true);
		} else if (maxDistance
				.equals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_100)) {
			this.rdoDistance100.setChecked(true);
		} else if (maxDistance
				.equals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_1000)) {
			this.rdoDistance1000.setChecked(true);
		} else if (maxDistance
				.equals(MomentPreferences.FILTER_KEY_MAX_DISTANCE_2500)) {
			this.rdoDistance2500.setChecked(true);
		} else { // FILTER_KEY_MAX_DISTANCE_ALL
			this.rdoDistanceAll.setChecked(true);
		}

		// searchType is reused here for the sort-by value; anything not equal to the distance
		// constant selects most recent.
		searchType = this.getPreferences().getPreference(
				MomentPreferences.FILTER_KEY_SORT_BY);
		if (searchType.equals(MomentPreferences.FILTER_KEY_SORT_BY_DISTANCE)) {
			this.rdoSortByDistance.setChecked(true);
		} else { // FILTER_KEY_SORT_BY_RECENT
			this.rdoSortByMostRecent.setChecked(true);
		}
	}

	/**
	 * Reads each group's checked id, stores the constant for it, and persists everything with a
	 * single save call at the end.
	 */
	public void savePreferences() {
		
		// getCheckedRadioButtonId returns -1 when nothing is checked, which reaches the else
		// branch and stores friends.
		if (this.rdoGrpSearchType.getCheckedRadioButtonId() == R.id.rdoSearchTypeAll) {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_SEARCH_TYPE,
					MomentPreferences.FILTER_KEY_SEARCH_TYPE_ALL);
		} else {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_SEARCH_TYPE,
					MomentPreferences.FILTER_KEY_SEARCH_TYPE_FRIENDS);
		}
		
		// A group with no checked button also reaches the last branch and stores the male-female
		// value.
		if (this.rdoGrpSearchFor.getCheckedRadioButtonId() == R.id.rdoMale) {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_GENDER,
					MomentPreferences.FILTER_KEY_GENDER_VALUE_MALE);
		} else if (this.rdoGrpSearchFor.getCheckedRadioButtonId() == R.id.rdoFemale) {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_GENDER,
					MomentPreferences.FILTER_KEY_GENDER_VALUE_FEMALE);
		} else {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_GENDER,
					MomentPreferences.FILTER_KEY_GENDER_VALUE_MALE_FEMALE);
		}
		
		// Both ages are stored exactly as typed, with no parsing.
		this.getPreferences().setPreference(
				MomentPreferences.FILTER_KEY_AGE_FROM,
				this.txtAgeFrom.getText().toString());
		this.getPreferences().setPreference(
				MomentPreferences.FILTER_KEY_AGE_TO,
				this.txtAgeTo.getText().toString());
		
		this.getPreferences().setPreference(
				MomentPreferences.FILTER_KEY_ETHNICITY, this.getEthnicity());
		
		// Each checked id maps to its distance constant; with no selection, -1 matches none of
		// them and the all value is stored.
		if (this.rdoGrpMaxDistance.getCheckedRadioButtonId() == R.id.rdoDistance10) {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_MAX_DISTANCE,
					MomentPreferences.FILTER_KEY_MAX_DISTANCE_10);
		} else if (this.rdoGrpMaxDistance.getCheckedRadioButtonId() == R.id.rdoDistance100) {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_MAX_DISTANCE,
					MomentPreferences.FILTER_KEY_MAX_DISTANCE_100);
		} else if (this.rdoGrpMaxDistance.getCheckedRadioButtonId() == R.id.rdoDistance1000) {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_MAX_DISTANCE,
					MomentPreferences.FILTER_KEY_MAX_DISTANCE_1000);
		} else if (this.rdoGrpMaxDistance.getCheckedRadioButtonId() == R.id.rdoDistance2500) {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_MAX_DISTANCE,
					MomentPreferences.FILTER_KEY_MAX_DISTANCE_2500);
		} else { // FILTER_KEY_MAX_DISTANCE_ALL
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_MAX_DISTANCE,
					MomentPreferences.FILTER_KEY_MAX_DISTANCE_ALL);
		}
		
		if (this.rdoGrpSortBy.getCheckedRadioButtonId() == R.id.rdoSortByDistance) {
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_SORT_BY,
					MomentPreferences.FILTER_KEY_SORT_BY_DISTANCE);
		} else { // MomentPreferences.FILTER_KEY_SORT_BY_RECENT
			this.getPreferences().setPreference(
					MomentPreferences.FILTER_KEY_SORT_BY,
					MomentPreferences.FILTER_KEY_SORT_BY_RECENT);
		}
		
		// Called once, after every key has been set.
		this.getPreferences().save();
	}

	/**
	 * Position 0 is saved as an empty string instead of its label; any other position saves the
	 * item's text.
	 */
	public String getEthnicity() {
		return this.spnDialogEthnicity.getSelectedItemPosition() == 0 ? ""
				: this.spnDialogEthnicity.getSelectedItem().toString();
	}

	/**
	 * Linear scan that selects the first item whose text equals ethnicity; when none matches, the
	 * selection stays as it was.
	 */
	public void setEthnicity(String ethnicity) {
		for (int i = 0; i < this.adapter.getCount(); i++) {
			if (this.adapter.getItem(i).toString().equals(ethnicity)) {
				this.spnDialogEthnicity.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Requests focus first because the input method shows the keyboard for the focused view; flag
	 * 0 asks for no extra show options.
	 */
	public void showKeyboard(View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) this.getFragment()
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * Hides the keyboard for the window that holds view, using that view's window token.
	 */
	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) this.getFragment()
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
