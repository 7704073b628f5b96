/*
 * Restores the User built by the earlier steps from the "user" extra and, on agreement, posts all
 * its fields with SignUpService. A success answer goes to LoginActivity.signIn with the password
 * from the first step, which stores the session and replaces every screen with home; a failure is
 * shown as a toast and leaves the user on this step. The progress overlay stays up until the
 * callback's onPostExecute.
 */
package com.lorbefen.chatapp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.service.BaseService;
import com.google.gson.Gson;

/**
 * Last sign-up step: agreeing to the terms creates the account from everything the steps
 * collected, signs in with it and opens home; "back" goes to the country step.
 */
public class SignUpTermsAndConditionsActivity extends BaseActivity {

    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_terms_and_conditions);

        setTitle("Sign Up - Terms and Conditions");

        String userJsonStr = getIntent().getStringExtra("user");
        this.user = new Gson().fromJson(userJsonStr, User.class);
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
        // Nothing is collected here, so the User goes back unchanged.
        Intent i = new Intent(SignUpTermsAndConditionsActivity.this, SignUpCountryRegionActivity.class);
        i.putExtra("user", new Gson().toJson(this.user));
        this.startActivity(i, false);
        finish();
    }

    private void next() {
        showProgressOverlay("Creating your account...");
        new SignUpService(this, this.user).execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // The password comes from the User, as typed in the first step; signIn stores it
                // alongside the new session.
                LoginActivity.signIn(SignUpTermsAndConditionsActivity.this, result, user.getPassword());
            }

            @Override
            public void onFail(String message) {
                // e.g. "Username already taken.": Prev leads back through the steps to change it.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                hideProgressOverlay();
            }
        });
    }

    /**
     * Answers the new session {"token", "user"}, like logging in.
     */
    private static class SignUpService extends BaseService {

        private static final String ROUTE = "api/users/signup";
        /**
         * Built once when the class loads, as "<domain>/api/users/signup" from SERVER_DOMAIN.
         */
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        SignUpService(Context context, User user) {
            super(context, URL, null);
            // Each value is put as the steps left it; nothing is checked again here.
            getBodyParams().put("username", user.getUsername());
            getBodyParams().put("password", user.getPassword());
            getBodyParams().put("email", user.getEmail());
            getBodyParams().put("name", user.getName());
            getBodyParams().put("gender", user.getGender());
            // Only the date string of the birthday is sent, so the birthdate step must have set a
            // birthday before this step is reached.
            getBodyParams().put("birthday", user.getBirthday().getDateStr());
            getBodyParams().put("ethnicity", user.getEthnicity());
            getBodyParams().put("region", user.getRegion());
        }
    }
}
