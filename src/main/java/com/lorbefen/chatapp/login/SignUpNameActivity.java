/*
 * Restores the User from the "user" extra, fills the name field from it, and passes the edited
 * User as Gson JSON to the email step or the birthdate step, finishing this screen either way.
 * Only moving forward requires a name.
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
 * Sign-up step taking the name shown on the profile; "back" goes to the email step and "forward"
 * to the birthdate step.
 */
public class SignUpNameActivity extends BaseActivity {

    private MaterialEditText txtName;
    private View layoutName;

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_name);

        setTitle("Sign Up - Name");

        String userJsonStr = getIntent().getStringExtra("user");
        this.user = new Gson().fromJson(userJsonStr, User.class);

        this.txtName = (MaterialEditText) findViewById(R.id.txtName);
        this.layoutName = findViewById(R.id.layoutName);

        // Coming back from the birthdate step refills the name entered before.
        this.txtName.setText(this.user.getName());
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
            case R.id.relativeLayout:
                // A tap on the background hides the keyboard.
                this.hideKeyboard(this.txtName.getWindowToken());
                break;
            case R.id.btnNext:
                this.next();
                break;
        }
    }

    private void prev() {
        // Going back keeps whatever was typed, even an empty name, so the field is refilled on
        // return.
        this.user.setName(this.txtName.getText().toString().trim());

        Intent i = new Intent(SignUpNameActivity.this, SignUpEmailActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, false);
        finish();
    }

    private void next() {
        String name = this.txtName.getText().toString().trim();

        // The check runs on the trimmed text, so "   " counts as empty; the User keeps its old
        // name when it fails.
        if (name.isEmpty()) {
            this.txtName.setError("Name cannot be empty");
            this.txtName.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutName);
            return;
        }

        // Stored trimmed, e.g. " Ann Lee " becomes "Ann Lee".
        this.user.setName(name);

        Intent i = new Intent(SignUpNameActivity.this, SignUpBirthdateActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        // Forward uses true, the flag the back move passes as false.
        this.startActivity(i, true);
        finish();
    }
}
