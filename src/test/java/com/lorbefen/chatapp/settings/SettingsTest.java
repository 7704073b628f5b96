/*
 * Runs the home screen's settings tab against stub chat servers, signed in as ash with misty as a
 * second user. The first test flips toggles and checks two things: that each value is stored at
 * once, and that the notifications for misty's pushed messages follow it. The second test drives
 * the manual-location screen, which is started for a result, through its dialogs and a map tap. It
 * then hands the result back to home and disables the location there. setUp builds the servers and
 * the activity for each test, and tearDown destroys them, activity first.
 */
package com.lorbefen.chatapp.settings;

import static com.lorbefen.chatapp.StubServers.deliverPush;
import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.home.HomeActivity;
import com.lorbefen.chatapp.preferences.SettingsPreferences;
import com.lorbefen.chatapp.utils.LocationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings tab of home saves each toggle at once and the pushes honour them; the manual
 * location set on the map reaches the chat stand-in and the settings, and is disabled again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsTest {

    private StubServers servers;
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Both users exist before sign-in, and misty sits 0.1 degree north of ash.
        servers = new StubServers();
        servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        servers.chat.addUser("misty", "togepi", "Misty", "f", "1991-06-02", 40.1, -74.0);
        servers.signIn("ash");
        // Ash is signed in before the activity is built, so setup() runs its lifecycle with a
        // session already present.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Every test starts on the settings tab, whose title the first test checks as "Settings".
        home.findViewById(R.id.btnTabSettings).performClick();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        servers.stop();
    }

    private void tap(int toggle) {
        // Each toggle row holds its own chkValue checkbox, so the lookup is scoped to the row. The
        // stored value is read right after, with no idle, so the click must save synchronously.
        home.findViewById(toggle).findViewById(R.id.chkValue).performClick();
    }

    private String setting(String key) {
        // A new SettingsPreferences is made on each call, so the test reads what was persisted
        // rather than a held instance. Values come back as the strings "true" or "false".
        return new SettingsPreferences(home).getPreference(key);
    }

    /**
     * Adds a message from misty on the server, delivers ash's latest push, and reads the
     * notification posted under the chat's id. Robolectric's shadow gives null when nothing was
     * posted under that id. cancelAll clears the manager so that the next call, and the final size
     * check, see only new posts.
     */
    private Notification pushedMessage(String text) {
        int chatId = servers.chat.addMessage("misty", "ash", text).chatId;
        deliverPush(servers.lastPush("ash"));
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(chatId);
        manager.cancelAll();
        return notification;
    }

    private static boolean rings(Notification notification) {
        return notification.sound != null;
    }

    @Test
    public void theTogglesAreSavedAtOnceAndPushesHonourThem() {
        assertEquals("Settings", home.getTitle().toString());
        // Alerts and sound are on by default, so the first message rings.
        assertTrue(rings(pushedMessage("Hi Ash")));

        tap(R.id.kvSound);
        assertEquals("false", setting(SettingsPreferences.SETTINGS_KEY_ALERT_SOUND));
        Notification silent = pushedMessage("Hi again");
        // The text is built as "From <sender>: <message>".
        assertEquals("From misty: Hi again", silent.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(rings(silent));

        tap(R.id.kvAlerts);
        assertEquals("false", setting(SettingsPreferences.SETTINGS_KEY_ALERT));
        // With alerts off, no notification is posted at all, not even a silent one.
        assertNull(pushedMessage("Anyone?"));

        // off and on again: the update check runs and finds no newer version, so nothing is posted
        tap(R.id.kvUpgradeVersion);
        assertEquals("false", setting(SettingsPreferences.SETTINGS_KEY_UPGRADE_VERSION));
        tap(R.id.kvAlerts);
        tap(R.id.kvUpgradeVersion);
        assertEquals("true", setting(SettingsPreferences.SETTINGS_KEY_UPGRADE_VERSION));
        // Runs the work that the toggles posted to the main looper before notifications are
        // counted. A count of 0 also relies on pushedMessage having cancelled the earlier ones.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aManualLocationIsSetOnTheMapAndDisabled() throws Exception {
        home.findViewById(R.id.kvSetManualLocation).performClick();
        // Robolectric does not launch the requested activity, so the test builds the map screen
        // from the very intent home sent.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        BruteLocationActivity map = Robolectric.buildActivity(BruteLocationActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the first time, a welcome in two messages
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A different latest dialog shows that the first OK opened the second welcome message.
        assertNotSame(welcome, ShadowDialog.getLatestDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // without a marker nothing is saved; a tap at the map's centre puts it there
        map.findViewById(R.id.actionBtnRight2).performClick();
        assertEquals("Must set a location.", ShadowToast.getTextOfLatestToast());
        // The camera is moved first so that the tap at the view's centre lands on 40.5, -73.5.
        // That is the coordinate checked below, to 1e-6.
        map.getMap().animateCamera(CameraUpdateFactory.newLatLng(new LatLng(40.5, -73.5)));
        tapCentre((MapView) map.findViewById(R.id.fragmentBaseMap));

        map.findViewById(R.id.actionBtnRight2).performClick();
        // While saving, the overlay is visible. idleUntil then runs tasks until the screen
        // finishes.
        assertEquals(View.VISIBLE, map.findViewById(R.id.progressOverlay).getVisibility());
        idleUntil(map::isFinishing);
        assertEquals("Location updated.", ShadowToast.getTextOfLatestToast());
        assertEquals(40.5, servers.chat.user("ash").latitude, 1e-6);
        assertEquals(-73.5, servers.chat.user("ash").longitude, 1e-6);
        assertEquals(40.5, LocationUtils.getBruteLocation(home).latitude, 1e-6);
        assertEquals(-73.5, LocationUtils.getBruteLocation(home).longitude, 1e-6);
        assertEquals("true", setting(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION));

        // back in the settings the disable row shows; confirming disables it and keeps the place
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        View disable = home.findViewById(R.id.kvDisableManualLocation);
        assertEquals(View.VISIBLE, disable.getVisibility());
        disable.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("false", setting(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION));
        assertEquals(View.GONE, disable.getVisibility());
        // Disabling clears only the flag; the stored coordinates stay.
        assertEquals(40.5, LocationUtils.getBruteLocation(home).latitude, 1e-6);
    }

    /**
     * Sends a DOWN and then an UP 10 ms later at the same point, so the view sees a tap with no
     * movement. A view 800 by 600 is tapped at (400, 300); an unmeasured view gets (0, 0).
     */
    private static void tapCentre(View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
