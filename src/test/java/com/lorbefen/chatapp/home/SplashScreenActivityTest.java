/*
 * Checks that the launcher entry routes by sign-in state, and that an invalid-key refusal raised
 * before the log-in screen exists is still shown on that screen as a dialog. Each test gets a
 * fresh StubServers with one registered user in setUp and stops it in tearDown. The launch helper
 * finds the launcher activity through the package manager rather than by class, so the tests
 * follow whatever the manifest declares.
 */
package com.lorbefen.chatapp.home;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.ChatApp;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The manifest's app and launcher screen; signed out it leads to log in, signed in to home.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashScreenActivityTest {

    /**
     * Created anew for each test, so no sign-in or server state carries over between tests.
     */
    private StubServers servers;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /**
     * Builds the launcher activity from the package's launch intent and returns the class name of
     * the first activity it started; if it started none, getNextStartedActivity returns null and
     * the call throws.
     */
    private static String launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Advances the paused main looper by two seconds, so work the splash posted with a delay
        // of up to that long runs before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLauncherLeadsToLogInSignedOutAndHomeSignedIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch());
        // Confirms that the lazily loaded application is the ChatApp class the manifest names.
        assertEquals(ChatApp.class, RuntimeEnvironment.getApplication().getClass());

        // The second launch builds a new splash instance, so it reads the sign-in state that holds
        // now.
        servers.signIn("ash");
        assertEquals(HomeActivity.class.getName(), launch());
    }

    @Test
    public void aKeyRefusedBeforeLogInOpensShowsItsDialogThere() throws Exception {
        // Here log-in is only an intent; no log-in screen is built yet when the refusal toast
        // arrives.
        String login = launch();
        idleUntil(() -> "Invalid API Key".equals(ShadowToast.getTextOfLatestToast())); // the refusal, heard by no screen
        // Only now is the log-in screen built, and it must still show the earlier refusal as a
        // dialog.
        Activity screen = Robolectric.buildActivity(Class.forName(login).asSubclass(Activity.class)).setup().get();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.invalid_api_key_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // Continue
        // Runs the dismissal the click posted before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
