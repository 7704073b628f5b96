/*
 * Handles the sign-up step that chooses an ethnicity from a string-array spinner. The User is read
 * from, and passed on as, JSON in the "user" extra, going back to Birthdate or forward to Gender.
 * Both directions store the current spinner item before moving, then finish this activity.
 */
package com.lorbefen.chatapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.User;
import com.google.gson.Gson;

public class SignUpEthnicityActivity extends BaseActivity {

    private Spinner spnEthnicity;
    private ArrayAdapter<CharSequence> ethnicityAdapter;
    private View layoutEthnicity;

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_ethnicity);

        setTitle("Sign Up - Ethnicity");

        String userJsonStr = getIntent().getStringExtra("user");
        this.user = new Gson().fromJson(userJsonStr, User.class);

        this.spnEthnicity = (Spinner) findViewById(R.id.spnEthnicity);
        this.layoutEthnicity = findViewById(R.id.layoutEthnicity);

        this.ethnicityAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.list_ethnicity, R.layout.row_spinner_item);
        this.spnEthnicity.setAdapter(this.ethnicityAdapter);

        // With no stored ethnicity, the spinner keeps its initial item.
        if (this.user.getEthnicity() == null || this.user.getEthnicity().isEmpty()) return;
        // Restores the stored value by exact string match against the list. A value not in the
        // list also leaves the initial item selected.
        for (int i = 0; i < ethnicityAdapter.getCount(); i++) {
            if (ethnicityAdapter.getItem(i).toString().equals(this.user.getEthnicity())) {
                this.spnEthnicity.setSelection(i);
                break;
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
        // The selection is saved even when going back, so Birthdate carries it forward again
        // unchanged.
        this.user.setEthnicity((String)spnEthnicity.getSelectedItem());

        Intent i = new Intent(SignUpEthnicityActivity.this, SignUpBirthdateActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, false);
        finish();
    }

    private void next() {
        this.user.setEthnicity((String)spnEthnicity.getSelectedItem());

        // Same as prev except for the target screen and the true flag passed to startActivity.
        Intent i = new Intent(SignUpEthnicityActivity.this, SignUpGenderActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, true);
        finish();
    }
}
