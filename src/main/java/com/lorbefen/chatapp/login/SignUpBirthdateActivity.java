/*
 * Handles the birth date step of sign-up. The User arrives as JSON in the "user" extra, is shown
 * in a DatePicker, and is written back as JSON to the next screen (Ethnicity) or the previous one
 * (Name). Both directions save the picked date first, so a date chosen here survives moving back
 * and forth. Each move finishes this activity after starting its neighbour.
 */
package com.lorbefen.chatapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.ChatAppDate;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.utils.Utils;
import com.google.gson.Gson;

import java.util.Calendar;

public class SignUpBirthdateActivity extends BaseActivity {

    private DatePicker dateBirthdate;
    private View layoutBirthdate;

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_birthdate);

        setTitle("Sign Up - Birthdate");

        String userJsonStr = getIntent().getStringExtra("user");
        this.user = new Gson().fromJson(userJsonStr, User.class);

        this.dateBirthdate = (DatePicker) findViewById(R.id.dateBirthdate);
        this.layoutBirthdate = findViewById(R.id.layoutBirthdate);

        // Only a stored birthday moves the picker; otherwise the picker keeps its initial date.
        // Calendar months are 0-based, like the month argument of updateDate, so no shift is
        // needed here.
        if (this.user.getBirthday() != null) {
            Calendar c = Utils.toCalendar(this.user.getBirthday());
            this.dateBirthdate.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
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
        if (this.user.getBirthday() == null) this.user.setBirthday(new ChatAppDate());
        // DatePicker months are 0-based, hence the +1. Picking 5 March 1990 gives getMonth() 2 and
        // the string "1990-03-05 00:00:00".
        this.user.getBirthday().setDateStr(String.format("%d-%02d-%02d 00:00:00", this.dateBirthdate.getYear(), this.dateBirthdate.getMonth() + 1, this.dateBirthdate.getDayOfMonth()));

        Intent i = new Intent(SignUpBirthdateActivity.this, SignUpNameActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        // Going back passes false where next passes true; otherwise prev and next do the same
        // work.
        this.startActivity(i, false);
        finish();
    }

    private void next() {
        if (this.user.getBirthday() == null) this.user.setBirthday(new ChatAppDate());
        this.user.getBirthday().setDateStr(String.format("%d-%02d-%02d 00:00:00", this.dateBirthdate.getYear(), this.dateBirthdate.getMonth() + 1, this.dateBirthdate.getDayOfMonth()));

        Intent i = new Intent(SignUpBirthdateActivity.this, SignUpEthnicityActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, true);
        finish();
    }
}
