/*
 * Restores the User from the "user" extra, which the log-in screen fills with an empty User, and
 * checks the username, the password length and that both password fields match before storing them
 * and passing the User on as Gson JSON. The checks stop at the first failure, marking that field,
 * focusing it and shaking the form. There is no back move: this is where the steps start.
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
import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * First sign-up step: the username to log in with and the password, typed twice; "forward" goes
 * to the email step. Cancel goes back to the log-in screen.
 */
public class SignUpPasswordActivity extends BaseActivity {

    private MaterialEditText txtUsername;
    private MaterialEditText txtPassword;
    private MaterialEditText txtVerifyPassword;
    private View layoutPassword;

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_password);

        setTitle("Sign Up - Password");

        String userJsonStr = getIntent().getStringExtra("user");
        this.user = new Gson().fromJson(userJsonStr, User.class);

        this.txtUsername = (MaterialEditText) findViewById(R.id.txtUsername);
        this.txtPassword = (MaterialEditText) findViewById(R.id.txtPassword);
        this.txtVerifyPassword = (MaterialEditText) findViewById(R.id.txtVerifyPassword);
        this.layoutPassword = findViewById(R.id.layoutPassword);

        // Coming back from the email step refills all three fields.
        if (this.user.getPassword() != null) {
            this.txtUsername.setText(this.user.getUsername());
            this.txtPassword.setText(this.user.getPassword());
            this.txtVerifyPassword.setText(this.user.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                this.onBackPressed();
                break;
            case R.id.relativeLayout:
                this.hideKeyboard(this.txtUsername.getWindowToken());
                this.hideKeyboard(this.txtPassword.getWindowToken());
                // All three fields are covered because any of them may have the keyboard.
                this.hideKeyboard(this.txtVerifyPassword.getWindowToken());
                break;
            case R.id.btnNext:
                this.next();
                break;
        }
    }

    private void next() {
        // The username is trimmed and the password kept as typed, the same as on the log-in
        // screen, so the pair logs in later unchanged.
        String username = this.txtUsername.getText().toString().trim();
        String password = this.txtPassword.getText().toString();

        if (username.isEmpty()) {
            this.txtUsername.setError("Username cannot be empty");
            this.txtUsername.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutPassword);
            return;
        }
        // Length is judged by the field's own character-count settings, not by a number in this
        // method.
        if (!this.txtPassword.isCharactersCountValid()) {
            this.txtPassword.setError("Password must be at least 6 characters");
            this.txtPassword.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutPassword);
            return;
        }
        // Compared exactly, untrimmed: "secret1" against "secret1 " fails.
        if (!password.equals(this.txtVerifyPassword.getText().toString())) {
            this.txtVerifyPassword.setError("Passwords must match");
            this.txtVerifyPassword.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutPassword);
            return;
        }

        // Written only after all three checks pass, so a failed attempt leaves the User as it
        // came.
        this.user.setUsername(username);
        this.user.setPassword(password);

        Intent i = new Intent(SignUpPasswordActivity.this, SignUpEmailActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, true);
        // Finishing this step means the email step's back move starts it afresh from the JSON,
        // which the refill in onCreate handles.
        finish();
    }
}
