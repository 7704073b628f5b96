/*
 * Checks the radar tab of home against a stub chat server holding ash and 55 other users spread
 * north of him. The list is checked for distance order, paging at 50, row taps opening profiles,
 * the filter dialog, the delayed name search, and the messages shown while no location is known.
 * openRadar writes the manual-location setting before building HomeActivity and switching to the
 * radar tab, so each test chooses whether a device fix is needed. row reads usernames from the
 * list adapter so order can be asserted directly.
 */
package com.lorbefen.chatapp.home;

import static com.lorbefen.chatapp.StubServers.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorbefen.chat.go.R;
import com.lorbefen.chatapp.StubServers;
import com.lorbefen.chatapp.contacts.ProfileActivity;
import com.lorbefen.chatapp.model.User;
import com.lorbefen.chatapp.preferences.RadarPreferences;
import com.lorbefen.chatapp.preferences.SettingsPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.ChatStubServer;

/**
 * The radar tab lists the stand-in's users near me (sorted, filtered, searched, paged); without
 * a manual location it needs a fix.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RadarFragmentTest {

    private StubServers servers;
    private Application app;
    private HomeActivity home;
    private ListView lstRadar;

    @Before
    public void setUp() throws Exception {
        servers = new StubServers();
        servers.chat.addUser("ash", "pikachu", "Ash", "m", "1990-05-01", 40.0, -74.0);
        // 55 players north of me, added farthest first (so recent order is not nearest order):
        // u00 the nearest; the even ones female
        for (int i = 54; i >= 0; i--) {
            // User u_i sits 0.01 × (i + 1) degrees north of ash, so u00 is at 0.01° and u54 at
            // 0.55°; the even ones are female.
            ChatStubServer.User u = servers.chat.addUser(String.format("u%02d", i), "pw", "U" + i,
                    i % 2 == 0 ? "f" : "m", "1990-01-01", 40.0 + 0.01 * (i + 1), -74.0);
            u.interest.add("Pokemon");
            u.photo = "u.jpg";
        }
        servers.signIn("ash");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    /** Home, then the radar tab; the manual location (settings) stands in for a fix. */
    private void openRadar(boolean manualLocation) {
        SettingsPreferences settings = new SettingsPreferences(app);
        // Saved before the activity is built, so home starts with the chosen location mode.
        settings.setPreference(SettingsPreferences.SETTINGS_KEY_ENABLE_BRUTE_LOCATION, Boolean.toString(manualLocation));
        settings.save();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btnTabRadar).performClick();
        lstRadar = home.findViewById(R.id.lstRadar);
    }

    private String row(int position) {
        return ((User) lstRadar.getAdapter().getItem(position)).getUsername();
    }

    @Test
    public void listsTheUsersNearestFirstAndPages() throws Exception {
        RadarPreferences radar = new RadarPreferences(app);
        // Distance sort is stored in the radar preferences before home opens, so the first load is
        // already sorted nearest first.
        radar.setPreference(RadarPreferences.FILTER_KEY_SEARCH_TYPE, RadarPreferences.FILTER_KEY_SEARCH_TYPE_DISTANCE);
        radar.save();
        openRadar(true);
        idleUntil(() -> lstRadar.getCount() == 50);
        assertEquals("u00", row(0));
        assertEquals("u49", row(49));

        // the last row shown asks for the next page
        lstRadar.setSelection(49);
        idleUntil(() -> lstRadar.getCount() == 55);
        assertEquals("u54", row(54));

        // a row opens that user's profile
        lstRadar.performItemClick(null, 3, 3);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u03", profile.getStringExtra("username"));
    }

    @Test
    public void theFilterReachesTheRequestAndChangesTheList() throws Exception {
        openRadar(true);
        idleUntil(() -> lstRadar.getCount() == 50);

        home.findViewById(R.id.actionBtnRight2).performClick();
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) filter.findViewById(R.id.rdoSearchTypeDistance)).setChecked(true);
        ((RadioButton) filter.findViewById(R.id.rdoFemale)).setChecked(true);
        ((RadioButton) filter.findViewById(R.id.rdoDistance10)).setChecked(true);
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the even ones within 10 miles (0.01° is 0.69 mi): u00 ... u12
        idleUntil(() -> lstRadar.getCount() == 7);
        assertEquals("u00", row(0));
        assertEquals("u12", row(6));
        // Applying the filter also saves the chosen gender in the radar preferences.
        assertEquals(RadarPreferences.FILTER_KEY_GENDER_VALUE_FEMALE,
                new RadarPreferences(app).getPreference(RadarPreferences.FILTER_KEY_GENDER));
    }

    @Test
    public void aNameSearchShowsTheMatchAfterTheTypingPause() throws Exception {
        openRadar(true);
        idleUntil(() -> lstRadar.getCount() == 50);

        home.findViewById(R.id.actionBtnRight1).performClick();
        home.getSearchBar().setText("u17");
        // The search waits for a pause in typing; advancing the main looper by one second passes
        // it so the request is sent.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> lstRadar.getCount() == 1);
        assertEquals("u17", row(0));

        // closing the search brings the radar list back
        home.findViewById(R.id.actionBtnCloseSearch).performClick();
        // Checked without waiting: closing the search restores the radar list at once.
        assertEquals(50, lstRadar.getCount());
    }

    @Test
    public void withoutAManualLocationTheTabsWaitForTheDevicesFix() throws Exception {
        // One moment for u00 lets the moments tab show a result once the fix arrives.
        servers.chat.addMoment("u00", "m.jpg");
        // Permissions are granted so the only missing piece is location services, then the fix
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(false);
        openRadar(false);
        TextView txtEmpty = home.findViewById(R.id.txtEmpty);
        assertEquals("Please enable location services\nto get users.", txtEmpty.getText().toString());

        shadowOf(locationManager).setLocationEnabled(true);
        home.findViewById(R.id.actionBtnLeft1).performClick();
        // With services enabled but no fix yet, refresh shows the waiting message instead.
        assertEquals("Current location isn't captured yet.\nPlease try again a little later", txtEmpty.getText().toString());

        // home started the SDK's location service: the device's fix reaches both tabs
        servers.sdk().runServices();
        // runServices starts what home registered with the SDK, so the fix passed next is
        // delivered to the app.
        servers.sdk().fix(40.0, -74.0);
        home.findViewById(R.id.actionBtnLeft1).performClick();
        idleUntil(() -> lstRadar.getCount() == 50);
        home.findViewById(R.id.btnTabMoments).performClick();
        MomentsFragment moments = (MomentsFragment) home.getFragmentManager().findFragmentById(R.id.homeContent);
        // The moments tab also loads once the fix is known, showing u00's single moment.
        idleUntil(() -> moments.getMomentsAdapter().getMomentsList().size() == 1);
    }
}
