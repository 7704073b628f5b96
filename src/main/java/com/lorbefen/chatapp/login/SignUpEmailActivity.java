/*
 * Handles the email step of sign-up. The User comes in as JSON in the "user" extra, and the
 * address is entered twice. The User goes out as JSON either to the Name screen after validation,
 * or back to the Password screen without validation. Each move starts the neighbouring screen and
 * then finishes this one.
 */
package com.lorbefen.chatapp.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.utils.Utils;
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

public class SignUpEmailActivity extends BaseActivity {

    private MaterialEditText txtEmail;
    private MaterialEditText txtVerifyEmail;
    private View layoutEmail;

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_email);

        setTitle("Sign Up - Email");

        String userJsonStr = getIntent().getStringExtra("user");
        this.user = new Gson().fromJson(userJsonStr, User.class);

        this.txtEmail = (MaterialEditText) findViewById(R.id.txtEmail);
        this.txtVerifyEmail = (MaterialEditText) findViewById(R.id.txtVerifyEmail);
        this.layoutEmail = findViewById(R.id.layoutEmail);

        // A stored email fills both fields, so returning to this step passes the match check
        // without retyping.
        if (this.user.getEmail() != null && !this.user.getEmail().isEmpty()) {
            this.txtEmail.setText(this.user.getEmail());
            this.txtVerifyEmail.setText(this.user.getEmail());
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
            // Tapping the background layout hides the keyboard for either field.
            case R.id.relativeLayout:
                this.hideKeyboard(this.txtEmail.getWindowToken());
                this.hideKeyboard(this.txtVerifyEmail.getWindowToken());
                break;
            case R.id.btnNext:
                this.next();
                break;
        }
    }

    private void prev() {
        // Going back stores whatever was typed, even if empty or invalid, so the entry is kept.
        // Only next validates.
        String email = this.txtEmail.getText().toString().trim();
        this.user.setEmail(email);

        Intent i = new Intent(SignUpEmailActivity.this, SignUpPasswordActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, false);
        finish();
    }

    private void next() {
        boolean ok = true;

        String email = this.txtEmail.getText().toString().trim();
        String verifyEmail = this.txtVerifyEmail.getText().toString().trim();

        // The checks run in order and stop at the first failure, so only one error shows at a
        // time. Each failure marks its field, focuses it and shakes the whole email layout for
        // 1000 ms.
        if (email.isEmpty()) {
            this.txtEmail.setError("Email cannot be empty");
            this.txtEmail.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutEmail);

            ok = false;
        } else if (!Utils.isValidEmail(email)) {
            this.txtEmail.setError("Email must be valid");
            this.txtEmail.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutEmail);

            ok = false;
        } else if (!email.equals(verifyEmail)) {
            this.txtVerifyEmail.setError("Emails must match");
            this.txtVerifyEmail.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutEmail);

            ok = false;
        }

        // When a check fails, nothing is saved or sent and the user stays on this screen.
        if (ok) {
            this.user.setEmail(email);

            Intent i = new Intent(SignUpEmailActivity.this, SignUpNameActivity.class);
            i.putExtra("user", new Gson().toJson(this.user));
            this.startActivity(i, true);
            finish();
        }
    }
}
