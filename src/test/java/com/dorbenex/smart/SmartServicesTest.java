// The smart services as the SDK starts them (S3-S9): service control and the server app, location and address,
// activity, weather, people behind the refused key, places.
package com.dorbenex.smart;

import static com.dorbenex.zen.core.DorbenexService.ACTIVITY;
import static com.dorbenex.zen.core.DorbenexService.LOCATION;
import static com.dorbenex.zen.core.DorbenexService.PEOPLE;
import static com.dorbenex.zen.core.DorbenexService.PLACES;
import static com.dorbenex.zen.core.DorbenexService.WEATHER;
import static com.dorbenex.zen.core.TestSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import adapters.flixter.MovieTheaterAdapter;
import adapters.geonames.WikiArticleAdapter;

import com.dorbenex.R;
import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.people.PeopleManager;
import com.dorbenex.smart.people.PersonEntry;
import com.dorbenex.smart.places.PlaceEntry;
import com.dorbenex.smart.places.PlacesManager;
import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.DorbenexService;
import com.dorbenex.zen.core.PersistenceManager;
import com.dorbenex.zen.core.TestSdk;
import com.google.android.gms.location.DetectedActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import zen.rpc.json.me.JSONObject;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSdk.TestGeocoder.class)
public class SmartServicesTest {

    private TestSdk sdk;
    private Dorbenex dorbenex;

    @Before
    public void setUp() throws Exception {
        sdk = new TestSdk();
        shadowOf(sdk.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        dorbenex = sdk.start();
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
    }

    /** Location first, a fix in central Seattle, then the services that wait for one. */
    private void startWithFix(DorbenexService... others) throws Exception {
        dorbenex.startSmartServices(LOCATION);
        sdk.runServices();
        sdk.fix(47.6062, -122.3321);
        dorbenex.startSmartServices(others);
        sdk.runServices();
    }

    @Test
    public void everyServiceStartsAndStopsThroughTheManagerAndTheServerAppIsBoundOnlyWhenInstalled() throws Exception {
        startWithFix(DorbenexService.values());
        for (DorbenexService service : DorbenexService.values()) assertTrue(service.name(), service.isRunning());
        assertTrue(shadowOf(sdk.app).getBoundServiceConnections().isEmpty());

        TestSdk.ServerApp serverApp = sdk.installServerApp();
        dorbenex.startSmartServices();
        sdk.runServices();
        idleUntil(() -> !serverApp.received.isEmpty());
        JSONObject registration = new JSONObject(((android.os.Bundle) serverApp.received.get(0).obj).getString("STRING_PAYLOAD"));
        assertEquals(10, serverApp.received.get(0).what);
        assertEquals(sdk.app.getPackageName(), registration.getString("package"));
        assertEquals("active", registration.getString("people_status"));
        serverApp.push(18, "[" + TestSdk.PERSON + "]");
        assertEquals("ann", ((List<PersonEntry>) sdk.op(R.id.op_SmartPeople)).get(0).getUserToken());

        dorbenex.stopSmartServices();
        sdk.runServices();
        for (DorbenexService service : DorbenexService.values()) assertFalse(service.name(), service.isRunning());
    }

    @Test
    public void aFixReachesTheLocationTheLowAccuracyFlagAndTheAddressAndIsPersisted() throws Exception {
        dorbenex.startSmartServices(LOCATION);
        sdk.runServices();
        sdk.fix(47.6062, -122.3321);

        assertEquals(-122.3321, ((LocationEntry) sdk.op(R.id.op_SmartLocation_Location)).getLongitude(), 1e-9);
        assertEquals(Boolean.FALSE, sdk.op(R.id.op_SmartLocation_HighAccuracy));
        idleUntil(() -> sdk.op(R.id.op_SmartLocation_Address) != null);
        assertEquals("-122.3321", ((AddressEntry) sdk.op(R.id.op_SmartLocation_Address)).getLng());
        PersistenceManager persisted = dorbenex.getPersistenceManager();
        assertEquals(47.6062, persisted.loadLocationFromDb().getLatitude(), 1e-9);
        assertEquals("Seattle", persisted.loadAddressFromDb().getLocality());
    }

    @Test
    public void aDetectedActivityBecomesTheCurrentEntryAndAsksForHighAccuracy() throws Exception {
        startWithFix(ACTIVITY);
        sdk.detect(DetectedActivity.WALKING, 80);

        ActivityEntry current = (ActivityEntry) sdk.op(R.id.op_SmartActivity_UserActivity);
        assertEquals("Walking", current.getActivityString());
        assertEquals(80, current.getConfidence());
        assertEquals(Boolean.TRUE, sdk.op(R.id.op_SmartLocation_HighAccuracy));
        assertEquals("Walking", dorbenex.getPersistenceManager().loadActivityFromDb().getActivityString());
    }

    @Test
    public void weatherForTheFixArrivesWithItsPartsIsPersistedAndReloads() throws Exception {
        startWithFix(WEATHER);
        idleUntil(() -> sdk.op(R.id.op_SmartWeather_CurLoc_Weather) != null);

        WeatherEntry weather = (WeatherEntry) sdk.op(R.id.op_SmartWeather_CurLoc_Weather);
        assertEquals("47.6062", sdk.server.calls().stream().filter(c -> "weatherupdate".equals(c.method()))
                .findFirst().get().fields().get("lat"));
        assertEquals("Light rain", weather.getCurrentConditions().getDescriptionStr());
        assertEquals(3, weather.getWeeklyForecast().size());
        assertEquals("Seattle, WA", weather.getAddress());
        assertEquals("Space Needle", ((WikiArticleAdapter[]) sdk.op(R.id.op_SmartWeather_CurLoc_WikiArticles))[0].get_title());
        assertTrue(((MovieTheaterAdapter[]) sdk.op(R.id.op_SmartWeather_CurLoc_Theaters)).length > 0);
        assertEquals(weather.toJsonString(), dorbenex.getPersistenceManager().loadWeatherEntryFromDb().toJsonString());

        // started again with nothing in memory, the service publishes the stored report at once
        dorbenex.stopSmartServices(WEATHER);
        sdk.runServices();
        dorbenex.getObservablePropertyManager().setValue(R.id.op_SmartWeather_CurLoc_Weather, null);
        dorbenex.startSmartServices(WEATHER);
        sdk.runServices();
        assertEquals(weather.getWeatherSummaryAsString(),
                ((WeatherEntry) sdk.op(R.id.op_SmartWeather_CurLoc_Weather)).getWeatherSummaryAsString());
    }

    @Test
    public void peopleNearbyStopsAtTheRefusedKey() throws Exception {
        PeopleManager.INSTANCE.setUserToken("me");
        startWithFix(PEOPLE, ACTIVITY);
        sdk.detect(DetectedActivity.WALKING, 80); // an activity change refreshes people

        assertTrue(ShadowLog.getLogsForTag("DORBENEX: SmartPeople").stream()
                .anyMatch(l -> l.msg.equals("Refresh aborted: Invalid API Key")));
        assertTrue(sdk.server.calls().stream().noneMatch(c -> "smartpeople".equals(c.method())));
        assertNull(sdk.op(R.id.op_SmartPeople));
        assertThrows(IllegalStateException.class, () -> PeopleManager.INSTANCE.setDataPayload("likes: chess"));
    }

    @Test
    public void placesWithinTheRadiusArriveAsPlaceEntries() throws Exception {
        PlacesManager.INSTANCE.setRadius(1000);
        startWithFix(PLACES);
        idleUntil(() -> sdk.op(R.id.op_SmartPlaces) != null); // the first refresh comes 5 s after the start

        List<PlaceEntry> places = (List<PlaceEntry>) sdk.op(R.id.op_SmartPlaces);
        assertEquals(List.of("Seattle Art Museum", "Pike Place Market"),
                places.stream().map(PlaceEntry::getName).collect(Collectors.toList()));
        assertEquals(places, PlacesManager.INSTANCE.getLatestPlaceList());
        assertEquals(2, dorbenex.getPersistenceManager().loadPlacesFromDb().size());
    }
}
