/*
 * Validates the typed username and password, sends them with LoginService and, on success, passes
 * the server's answer to signIn, which the last sign-up step also calls to start a session. A
 * progress overlay covers the screen from the request until the callback's onPostExecute hides it,
 * and a failure appears as a short toast with the server's message. The static loginActivity field
 * points at the live instance between onCreate and onDestroy.
 */
package com.lorbefen.chatapp.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.base.BaseActivity;
import com.lorbefen.chatapp.base.CustomFutureCallBack;
import com.lorbefen.chatapp.home.HomeActivity;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.service.BaseService;
import com.lorbefen.chatapp.utils.GCMUtils;
import com.google.gson.Gson;
import com.nebhale.jsonpath.JsonPath;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Log in with username and password, or start the sign-up steps. A session ({"token", "user"}, from
 * logging in or signing up) is kept in the settings and opens home.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Set while this screen exists; ChatApp.isRunning reads it.
     */
    public static LoginActivity loginActivity;

    /**
     * Bound in onCreate after setContentView; login() reads the two fields and shakes layoutLogin
     * when one is empty.
     */
    private MaterialEditText txtUsername;
    private MaterialEditText txtPassword;
    private View layoutLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setTitle("Log In");
        // Published before the views are bound; onDestroy clears it again.
        loginActivity = this;

        this.txtUsername = (MaterialEditText) findViewById(R.id.txtUsername);
        this.txtPassword = (MaterialEditText) findViewById(R.id.txtPassword);
        this.layoutLogin = findViewById(R.id.layoutLogin);

        // The last username signed in with is offered again.
        SettingsPreferences settings = new SettingsPreferences(getApplicationContext());
        this.txtUsername.setText(settings.getPreference(SettingsPreferences.SETTINGS_KEY_USERNAME));
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still names this instance, so a newer log-in screen created before
        // this one is destroyed keeps its reference.
        if (loginActivity == this) loginActivity = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                this.login();
                break;
            case R.id.btnSignUp:
                // The steps pass the User on as Gson JSON in the "user" extra, starting empty.
                Intent i = new Intent(LoginActivity.this, SignUpPasswordActivity.class);
                i.putExtra("user", new Gson().toJson(new User()));
                // The true flag is the one every sign-up step passes when moving forward; moving
                // back they pass false.
                this.startActivity(i, true);
                break;
            // A tap on the background drops the keyboard for whichever field had it.
            case R.id.relativeLayout:
                this.hideKeyboard(this.txtUsername.getWindowToken());
                this.hideKeyboard(this.txtPassword.getWindowToken());
                break;
        }
    }

    private void login() {
        // The username is trimmed, so " ann " is sent as "ann"; the password is taken as typed,
        // spaces included.
        final String username = this.txtUsername.getText().toString().trim();
        final String password = this.txtPassword.getText().toString();

        // Checked in this order, so with both fields empty only the username shows an error and
        // takes focus.
        if (username.isEmpty()) {
            this.txtUsername.setError("Username cannot be empty");
            this.txtUsername.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutLogin);
            return;
        }
        if (password.isEmpty()) {
            this.txtPassword.setError("Password cannot be empty");
            this.txtPassword.requestFocus();
            YoYo.with(Techniques.Shake).duration(1000).playOn(this.layoutLogin);
            return;
        }

        showProgressOverlay("Logging in...");
        new LoginService(this, username, password).execute(new CustomFutureCallBack() {
            @Override
            public void onSuccess(String result) {
                // The password goes in separately because signIn stores it with the token and user
                // it reads from result.
                signIn(LoginActivity.this, result, password);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPostExecute() {
                hideProgressOverlay();
            }
        });
    }

    /**
     * Keeps the session the server answered ($.data.token, $.data.user) under the settings keys and
     * in ChatApp, sends the push registration now that there is a token, and opens home in place of
     * every screen before it.
     */
    public static void signIn(BaseActivity activity, String result, String password) {
        // Both values sit under the answer's data object, e.g. {"data":{"token":..,"user":{..}}}.
        String token = JsonPath.compile("$.data.token").read(result, String.class);
        User user = JsonPath.compile("$.data.user").read(result, User.class);

        SettingsPreferences settings = new SettingsPreferences(activity.getApplicationContext());
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_TOKEN, token);
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_USER, new Gson().toJson(user));
        // The username is also kept on its own key, which onCreate reads to refill the log-in
        // field.
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_USERNAME, user.getUsername());
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_PASSWORD, password);
        settings.save();

        ChatApp.getApp().setToken(token);
        ChatApp.getApp().setUser(user);
        GCMUtils.initGCM(activity.getApplicationContext());

        Intent i = new Intent(activity, HomeActivity.class);
        // CLEAR_TASK with NEW_TASK empties the task before home starts, so Back from home cannot
        // return to log-in or a sign-up step.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i, true);
        activity.finish();
    }

    /**
     * Answers {"token", "user"}, or fails with "Unknown username." / "Wrong password.".
     */
    private static class LoginService extends BaseService {

        private static final String ROUTE = "api/users/login";
        /**
         * Built once when the class loads, e.g. a SERVER_DOMAIN of "<domain>" gives
         * "<domain>/api/users/login".
         */
        private static final String URL = String.format("%s/%s", ChatApp.SERVER_DOMAIN, ROUTE);

        LoginService(Context context, String username, String password) {
            super(context, URL, null);
            // The fields go in the request body, the password untrimmed as login() read it.
            getBodyParams().put("username", username);
            getBodyParams().put("password", password);
        }
    }
}
