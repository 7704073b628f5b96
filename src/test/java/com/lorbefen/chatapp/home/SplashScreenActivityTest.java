package com.lorbefen.chatapp.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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

import java.time.Duration;

/**
 * The manifest's app and launcher screen; signed out it leads to log in, signed in to home.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SplashScreenActivityTest {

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

    private static String launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLauncherLeadsToLogInSignedOutAndHomeSignedIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch());
        assertEquals(ChatApp.class, RuntimeEnvironment.getApplication().getClass());

        servers.signIn("ash");
        assertEquals(HomeActivity.class.getName(), launch());
    }
}
