// A screen and a fragment on the Smart* bases (tiny host subclasses): the smart*Change hooks, the invalid-key dialog
// and Back on it, the usage snapshot on leaving, and permissions asked through the SDK reaching smartPermissionChange.
package com.dorbenex.smart.base;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACTIVITY_RECOGNITION;
import static com.dorbenex.zen.core.TestSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dorbenex.R;
import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.location.SmartLocationService;
import com.dorbenex.smart.people.PersonEntry;
import com.dorbenex.smart.places.PlaceEntry;
import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.core.DorbenexService;
import com.dorbenex.zen.core.TestSdk;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.google.android.gms.location.DetectedActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONObject;

/**
 * Each test builds a fresh TestSdk with fine and coarse location granted; tearDown destroys
 * `controller`, so every test must assign it before anything can fail, or tearDown throws on null
 * and hides the real failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSdk.TestGeocoder.class)
public class SmartCompatBasesTest {

    /**
     * Each hook stores one field of its argument under a fixed key in `heard`, so a test can
     * compare everything the screen received with a single map equality.
     */
    public static class Screen extends SmartCompatActivity {
        final Map<String, Object> heard = new HashMap<>();

        @Override protected void smartActivityChange(ActivityEntry a) { heard.put("activity", a.getActivityString()); }
        @Override protected void smartAddressChange(AddressEntry a) { heard.put("address", a.getLocality()); }
        @Override protected void smartLatLngChange(LocationEntry l) { heard.put("latLng", l.getLatitude()); }
        @Override protected void smartIsHighAccuracy(boolean high) { heard.put("highAccuracy", high); }
        @Override protected void smartWeatherChange(WeatherEntry w) { heard.put("weather", w.getAddress()); }
        @Override protected void smartPlacesChange(List<PlaceEntry> p) { heard.put("places", p.size()); }
        /**
         * Only the first person is read, so the list pushed later holds exactly one entry, whose
         * token is "ann".
         */
        @Override protected void smartPeopleChange(List<PersonEntry> p) { heard.put("people", p.get(0).getUserToken()); }
        /**
         * The key carries the request id and the value is both lists' toString joined by a space.
         * For example, request 7 with fine granted and coarse denied stores
         * "[android.permission.ACCESS_FINE_LOCATION] [android.permission.ACCESS_COARSE_LOCATION]".
         */
        @Override protected void smartPermissionChange(int id, List<String> granted, List<String> denied) {
            heard.put("permissions " + id, granted + " " + denied);
        }
    }

    /**
     * Same recording hooks as Screen, minus permissions, so the fragment base must produce exactly
     * the same map as the activity base.
     */
    public static class Part extends SmartCompatFragment {
        final Map<String, Object> heard = new HashMap<>();

        @Override protected void smartActivityChange(ActivityEntry a) { heard.put("activity", a.getActivityString()); }
        @Override protected void smartAddressChange(AddressEntry a) { heard.put("address", a.getLocality()); }
        @Override protected void smartLatLngChange(LocationEntry l) { heard.put("latLng", l.getLatitude()); }
        @Override protected void smartIsHighAccuracy(boolean high) { heard.put("highAccuracy", high); }
        @Override protected void smartWeatherChange(WeatherEntry w) { heard.put("weather", w.getAddress()); }
        @Override protected void smartPlacesChange(List<PlaceEntry> p) { heard.put("places", p.size()); }
        @Override protected void smartPeopleChange(List<PersonEntry> p) { heard.put("people", p.get(0).getUserToken()); }
    }

    /**
     * Replaced in setUp before each test; its constructor starts the stub server and clears the
     * static state that Robolectric carries over.
     */
    private TestSdk sdk;
    private ActivityController<Screen> controller;

    @Before
    public void setUp() throws Exception {
        sdk = new TestSdk();
        shadowOf(sdk.app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy(); // its listeners go with it
        // Cleared after destroy so that the next test's invalid-key dialog is not suppressed by a
        // flag this test left set.
        ApiKeyDialogState.INSTANCE.setDialogShowing(false); // process-wide, kept between tests
        // Runs last: it stops the services, alarm, network client and database, then the server,
        // which the destroyed screen no longer uses.
        sdk.stop();
    }

    @Test
    public void aScreenAndItsFragmentHearEachChangeShowTheInvalidKeyDialogAndReportUsage() throws Exception {
        CountDownLatch keyAnswer = sdk.server.hold(); // the key check answers once the screen is up
        // Installed before the SDK starts so the bind intent resolves. push() later replies
        // through the last message the binder received, so some client must have registered by
        // then.
        TestSdk.ServerApp serverApp = sdk.installServerApp();
        sdk.start();
        // setup() drives create, start, postCreate, resume and visible, so the screen is resumed
        // when the dialog arrives.
        controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        Part part = new Part();
        // commitNow attaches the fragment synchronously, before the 1 ms idle that lets both bases
        // register their listeners.
        screen.getFragmentManager().beginTransaction().add(part, "part").commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)); // the bases add their listeners 1 ms on
        // Released only after both bases have listeners, so the refusal reaches a resumed screen
        // rather than arriving during setup.
        keyAnswer.countDown();

        // idleUntil keeps running the main looper for up to 30 s, since the key answer comes back
        // from a server thread.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.invalid_api_key_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Register opens the dashboard
        // Delivers the click's effects before checking the intent the screen started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Uri.parse("http://appserver.example:9090/developer_dashboard/dashboard.jsp"),
                shadowOf(screen).getNextStartedActivity().getData());

        // Location alone first, so runServices starts that one service and the fix below is
        // received by it.
        screen.startSmartServices(DorbenexService.LOCATION);
        sdk.runServices();
        // fix() first advances the looper 30 s, then reports 47.6062, which is the latLng value
        // expected below.
        sdk.fix(47.6062, -122.3321);
        // With no argument the remaining services start as well; the map below expects weather,
        // places, people and activity to follow.
        screen.startSmartServices();
        sdk.runServices();
        // WALKING at confidence 80; the activity hook records its string, "Walking".
        sdk.detect(DetectedActivity.WALKING, 80);
        serverApp.push(18, "[" + TestSdk.PERSON + "]");
        idleUntil(() -> screen.heard.containsKey("places") && part.heard.containsKey("places")); // 5 s after the start
        // "Seattle" comes from TestGeocoder, which names that locality for any position. Both maps
        // must equal this one, so each of the seven hooks fired in the activity and in the
        // fragment.
        Map<String, Object> expected = Map.of("activity", "Walking", "address", "Seattle", "latLng", 47.6062,
                "highAccuracy", true, "weather", "Seattle, WA", "places", 3, "people", "ann");
        assertEquals(expected, screen.heard);
        assertEquals(expected, part.heard);

        controller.pause(); // leaving the screen uploads the usage snapshot
        // The upload happens off the main thread, so the test polls until the server has stored a
        // body.
        idleUntil(() -> !sdk.server.snapshots().isEmpty());
        JSONObject snapshot = new JSONObject(sdk.server.snapshots().get(0));
        JSONArray events = snapshot.getJSONArray("app_usage_payloads");
        // Order matters: the app start, then this screen's start and stop, each read from the
        // first three entries.
        assertEquals("app_start screen_start screen_stop", events.getJSONObject(0).getString("event") + " "
                + events.getJSONObject(1).getString("event") + " " + events.getJSONObject(2).getString("event"));
        // The counter arrives as a string, so it is parsed before checking that weather use was
        // counted.
        assertTrue(Integer.parseInt(snapshot.getString("op_signal_used_smartweather")) > 0);
    }

    @Test
    public void backDismissesTheInvalidKeyDialogAndALaterRefusalShowsItAgain() throws Exception {
        // Without hold() the server answers the key check at once, so the dialog appears during or
        // just after setup.
        sdk.start();
        controller = Robolectric.buildActivity(Screen.class).setup();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back on the dialog dismisses it through the dialog's own handler rather than a button
        // click.
        first.onBackPressed();

        // A second refusal fired directly; the assertion requires a new dialog object, not `first`
        // shown again.
        LocalEventsManager.fireEvent(controller.get(), R.id.evt_invalid_api_key, "Invalid API Key", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    /** Plays the system's permission dialog: answers the screen's request. */
    private void answer(String[] permissions, int... results) {
        // Robolectric records a permission request as a started activity; sending a result back to
        // it stands in for the system dialog answering.
        ShadowActivity screen = shadowOf(controller.get());
        // Results use Android's codes: 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, in the
        // same order as the names.
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void permissionsAskedThroughTheSdkReachSmartPermissionChange() throws Exception {
        // Only fine location is refused, so answers taken from current grants split fine and
        // coarse.
        shadowOf(sdk.app).denyPermissions(ACCESS_FINE_LOCATION);
        sdk.start();
        controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();

        // With true the request goes out as a system request with code 7, which is answered below.
        screen.requestPermissions(7, true, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        assertEquals(7, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Fine granted (0) and coarse denied (-1) give granted=[fine], denied=[coarse].
        answer(shadowOf(screen).getLastRequestedPermission().requestedPermissions, 0, -1);
        assertEquals("[" + ACCESS_FINE_LOCATION + "] [" + ACCESS_COARSE_LOCATION + "]", screen.heard.get("permissions 7"));
        screen.requestPermissions(8, false, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION); // not asked: answered at once
        // Taken from current grants: setUp granted coarse and this test denied fine, so the order
        // is the reverse of request 7.
        assertEquals("[" + ACCESS_COARSE_LOCATION + "] [" + ACCESS_FINE_LOCATION + "]", screen.heard.get("permissions 8"));

        // the SDK's own request asks for what the services need; its answer starts the enabled services again
        screen.startSmartServices(DorbenexService.LOCATION);
        sdk.runServices();
        // No-argument form: the SDK builds the list itself, here fine, coarse and activity
        // recognition.
        screen.requestPermissions();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACTIVITY_RECOGNITION), Arrays.asList(asked));
        // All three granted; the test expects this answer to send a new start command for the
        // location service, read here without running it.
        answer(asked, 0, 0, 0);
        assertEquals(SmartLocationService.class.getName(), shadowOf(sdk.app).getNextStartedService().getComponent().getClassName());
    }
}
