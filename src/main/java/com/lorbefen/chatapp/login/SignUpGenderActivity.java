/*
 * Restores the User from the "user" extra, shows its stored gender on the radio group and writes
 * the checked choice back before handing the User, as Gson JSON, to the neighbouring step. Either
 * move starts the other screen and finishes this one.
 */
package com.lorbefen.chatapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.User;
import com.google.gson.Gson;

/**
 * Sign-up step picking the gender, stored as "m" or "f"; "back" goes to the ethnicity step and
 * "forward" to the country step.
 */
public class SignUpGenderActivity extends BaseActivity {

    private RadioGroup rdoGrpGender;

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_gender);

        setTitle("Sign Up - Gender");

        String userJsonStr = getIntent().getStringExtra("user");
        this.user = new Gson().fromJson(userJsonStr, User.class);

        this.rdoGrpGender = (RadioGroup) findViewById(R.id.rdoGrpGender);

        // Male is checked by the layout until a gender was stored.
        if ("f".equals(this.user.getGender())) {
            this.rdoGrpGender.check(R.id.rdoFemale);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrev:
                this.prev();
                break;
            case R.id.btnCancel:
                // Cancel acts as the system Back key.
                this.onBackPressed();
                break;
            case R.id.btnNext:
                this.next();
                break;
        }
    }

    private void saveGender() {
        // Any checked id other than rdoFemale, including none, is stored as "m".
        this.user.setGender(this.rdoGrpGender.getCheckedRadioButtonId() == R.id.rdoFemale ? "f" : "m");
    }

    private void prev() {
        // Saved on the way back too, so returning forward to this step shows the same choice.
        saveGender();

        Intent i = new Intent(SignUpGenderActivity.this, SignUpEthnicityActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        // False here and true in next(), the same pairing every step uses for back and forward.
        this.startActivity(i, false);
        finish();
    }

    private void next() {
        saveGender();

        Intent i = new Intent(SignUpGenderActivity.this, SignUpCountryRegionActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, true);
        finish();
    }
}
