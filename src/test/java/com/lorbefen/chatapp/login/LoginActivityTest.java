/*
 * Drives the log-in screen against the stub chat server by filling the username and password
 * fields, tapping log in and waiting for the request to end. A correct password must open home,
 * keep the token, username and password in SettingsPreferences and set the current user on
 * ChatApp. A wrong one must start nothing and toast the server's message. setUp starts the servers
 * and registers the user before building the activity, so the screen talks to servers that are
 * already running.
 */
package com.lorbefen.chatapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.home.HomeActivity;
import com.lorbefen.chatapp.preferences.SettingsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in against the chat stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginActivityTest {

    private StubServers servers;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Returns the intent the screen started, or null when it started none, which the
     * wrong-password test relies on.
     */
    private Intent logIn(String username, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        // the request ends when its progress overlay goes
        StubServers.idleUntil(() -> activity.findViewById(R.id.progressOverlay).getVisibility() == View.GONE);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void loggingInKeepsTheSessionAndOpensHome() throws Exception {
        Intent next = logIn("ash", "pikachu");

        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        SettingsPreferences settings = new SettingsPreferences(activity);
        // The stored token must equal the one the app holds in memory.
        assertEquals(ChatApp.getApp().getToken(), settings.getPreference(SettingsPreferences.SETTINGS_KEY_TOKEN));
        assertEquals("Ash", ChatApp.getApp().getCurrentUser().getName());
        assertEquals("ash", settings.getPreference(SettingsPreferences.SETTINGS_KEY_USERNAME));
        assertEquals("pikachu", settings.getPreference(SettingsPreferences.SETTINGS_KEY_PASSWORD));
        // the token is the stand-in's: it answers the push registration sent with it
        StubServers.idleUntil(() -> servers.chat.user("ash").gcmId != null);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        // A null intent means no screen was started after the refused log-in.
        assertNull(logIn("ash", "raichu"));
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
    }
}
