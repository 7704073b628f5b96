/*
 * Tests the my-account screen as the settings tab opens it: showing and changing the email,
 * changing the password, and closing the account. setUp registers the user with an email, signs
 * in, and follows the home screen's settings tab and account row to the intent they start, so the
 * screen gets the extras the app sends. Each change goes through a MaterialDialog whose positive
 * button sends the request. apply waits for the progress overlay to go, and the tests then read
 * the stub server's user record to see what was stored.
 */
package com.lorbefen.chatapp.settings;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.home.HomeActivity;
import com.lorbefen.chatapp.login.LoginActivity;
import com.lorbefen.chatapp.preferences.SettingsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChatStubServer;

/**
 * My account, opened from the settings tab: my email, changing it, changing my password,
 * closing my account.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyAccountActivityTest {

    private StubServers servers;
    /**
     * The server's record for the user, read after each request to see what was saved.
     */
    private ChatStubServer.User ash;
    private MyAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        ash = servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        // Set on the record before sign-in, so the screen shows it when it is built.
        ash.email = "ash@pallet.example";
        servers.signIn("ash");

        // as the settings tab opens it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnTabSettings).performClick();
        home.findViewById(R.id.kvMyAccount).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAccountActivity.class.getName(), open.getComponent().getClassName());
        activity = Robolectric.buildActivity(MyAccountActivity.class, open).setup().get();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Taps a row and returns the latest shown dialog; the cast throws if the row showed some other
     * kind of dialog.
     */
    private MaterialDialog open(int row) {
        activity.findViewById(row).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the field so the test can read its error, or change it and send the same dialog
     * again.
     */
    private static EditText input(MaterialDialog dialog, int id, String text) {
        EditText input = dialog.getCustomView().findViewById(id);
        input.setText(text);
        return input;
    }

    private void apply(MaterialDialog dialog) throws Exception {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> activity.findViewById(R.id.progressOverlay).getVisibility() == View.GONE);
    }

    /**
     * Reads the value view inside the email row.
     */
    private String email() {
        return ((TextView) activity.findViewById(R.id.kvEmail).findViewById(R.id.txtValue)).getText().toString();
    }

    @Test
    public void changingMyEmail() throws Exception {
        assertEquals("ash@pallet.example", email());

        MaterialDialog dialog = open(R.id.kvEmail);
        input(dialog, R.id.txtDialogEmail, "ash@kanto.example");
        EditText verify = input(dialog, R.id.txtDialogVerifyEmail, "ash@johto.example");
        apply(dialog);
        // The mismatch is flagged on the verify field, and the server's email is unchanged.
        assertEquals("Emails must match", verify.getError().toString());
        assertEquals("ash@pallet.example", ash.email);

        // The same dialog is sent again with the corrected field.
        verify.setText("ash@kanto.example");
        apply(dialog);
        assertEquals("ash@kanto.example", ash.email);
        assertEquals("ash@kanto.example", email());
        assertEquals("Email changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changingMyPasswordChecksTheCurrentOne() throws Exception {
        MaterialDialog dialog = open(R.id.kvPassword);
        EditText current = input(dialog, R.id.txtDialogCurrentPassword, "raichu");
        input(dialog, R.id.txtDialogNewPassword, "charmander");
        input(dialog, R.id.txtDialogVerifyNewPassword, "charmander");
        apply(dialog);
        // A wrong current password is flagged on its field, and the server keeps the old one.
        assertEquals("wrong password", current.getError().toString());
        assertEquals("pikachu", ash.password);

        current.setText("pikachu");
        apply(dialog);
        assertEquals("charmander", ash.password);

        // from now on the new password is the current one
        dialog = open(R.id.kvPassword);
        current = input(dialog, R.id.txtDialogCurrentPassword, "pikachu");
        input(dialog, R.id.txtDialogNewPassword, "squirtle");
        input(dialog, R.id.txtDialogVerifyNewPassword, "squirtle");
        apply(dialog);
        assertEquals("wrong password", current.getError().toString());
        current.setText("charmander");
        apply(dialog);
        assertEquals("squirtle", ash.password);
    }

    @Test
    public void closingMyAccountSignsOutToLogin() throws Exception {
        // Closing takes two dialogs: an AlertDialog to confirm, then a MaterialDialog that asks
        // for the password.
        activity.findViewById(R.id.kvCloseAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MaterialDialog password = (MaterialDialog) ShadowDialog.getLatestDialog();
        input(password, R.id.txtDialogCurrentPassword, "pikachu");
        apply(password);

        // The server no longer has the user.
        assertNull(servers.chat.user("ash"));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // a new task in place of the old one: nothing of mine stays behind it
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Besides leaving the screen, closing clears the token both in the app's memory and in the
        // stored preferences.
        assertTrue(activity.isFinishing());
        assertNull(ChatApp.getApp().getToken());
        assertNull(new SettingsPreferences(activity).getPreference(SettingsPreferences.SETTINGS_KEY_TOKEN));
    }
}
