/*
 * Handles the sign-up step that picks a country and, for the United States only, a state. The
 * result is stored in User.region as one string, and the User is passed on as JSON in the "user"
 * extra, back to Gender or forward to Terms and Conditions. onCreate fills both spinners from
 * string arrays and applies the app's default country. It then overrides that default with any
 * stored region, parsing it in the same format that prev and next build.
 */
package com.lorbefen.chatapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.User;
import com.google.gson.Gson;

public class SignUpCountryRegionActivity extends BaseActivity {

    private Spinner spnCountry;
    private Spinner spnRegion;
    private ArrayAdapter<CharSequence> countryAdapter;
    private ArrayAdapter<CharSequence> regionAdapter;
    private View layoutCountryRegion;

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_country_region);

        setTitle("Sign Up - Country Region");

        String userJsonStr = getIntent().getStringExtra("user");
        this.user = new Gson().fromJson(userJsonStr, User.class);

        this.spnCountry = (Spinner) findViewById(R.id.spnCountry);
        this.spnRegion = (Spinner) findViewById(R.id.spnRegion);
        this.layoutCountryRegion = findViewById(R.id.layoutCountryRegion);

        this.countryAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.list_countries, R.layout.row_spinner_item);
        this.regionAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.list_us_states, R.layout.row_spinner_item);

        this.spnCountry.setAdapter(this.countryAdapter);
        this.spnRegion.setAdapter(this.regionAdapter);

        // The listener is registered before any selection is set, so the state spinner is shown
        // only while "United States" is the chosen country and is hidden (GONE) otherwise.
        this.spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String country = countryAdapter.getItem(position).toString();
                spnRegion.setVisibility(country.equals("United States") ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        int defaultCountryIndex = ChatApp.getApp().getAppDefaultCountryIndex();
        // A negative index means there is no default. The stored region below, if present and
        // matching, takes precedence.
        if (defaultCountryIndex >= 0) {
            this.spnCountry.setSelection(defaultCountryIndex);
        }

        if (this.user.getRegion() == null || this.user.getRegion().isEmpty()) return;

        // Region is stored as "Country" or "United States, State"
        String[] regArr = this.user.getRegion().split(",");
        // For example, "United States, Texas" splits into "United States" and " Texas", giving
        // country "United States" and state "Texas". For any other first piece, the whole stored
        // string is used as the country, so a country name that itself contains a comma still
        // matches its list entry.
        String country = regArr[0].trim();
        if (!country.equals("United States")) country = this.user.getRegion();
        // The match is exact and case-sensitive, so an unknown country leaves the default
        // selection in place.
        for (int i = 0; i < countryAdapter.getCount(); i++) {
            if (countryAdapter.getItem(i).toString().equals(country)) {
                this.spnCountry.setSelection(i);
                break;
            }
        }
        // The state is restored only for the United States; a state not found in the list leaves
        // the region spinner on its current item.
        if (regArr.length > 1 && country.equals("United States")) {
            String region = regArr[1].trim();
            for (int i = 0; i < regionAdapter.getCount(); i++) {
                if (regionAdapter.getItem(i).toString().equals(region)) {
                    this.spnRegion.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrev:
                this.prev();
                break;
            case R.id.btnCancel:
                this.onBackPressed();
                break;
            case R.id.btnNext:
                this.next();
                break;
        }
    }

    private void prev() {
        String region = (String)this.spnCountry.getSelectedItem();
        // Builds the format that onCreate parses: "United States, " plus the selected state, or
        // just the country name. Going back saves the choice too.
        if (region.equals("United States")) {
            region += ", " + this.spnRegion.getSelectedItem();
        }
        this.user.setRegion(region);

        Intent i = new Intent(SignUpCountryRegionActivity.this, SignUpGenderActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, false);
        finish();
    }

    private void next() {
        String region = (String)this.spnCountry.getSelectedItem();
        if (region.equals("United States")) {
            region += ", " + this.spnRegion.getSelectedItem();
        }
        this.user.setRegion(region);

        Intent i = new Intent(SignUpCountryRegionActivity.this, SignUpTermsAndConditionsActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, true);
        finish();
    }
}
