// The smart services as the SDK starts them: control and the server app, one destroyed while connecting, location
// and address, activity, weather, people behind the refused key, places; then the rules they rest on: movement
// thresholds, the history buffers, WeatherStringUtils texts, PersistenceManager round trips of each entry.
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
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import adapters.geonames.WikiArticleAdapter;
import adapters.weatherbug.CurrentWeatherAdapter;

import com.dorbenex.R;
import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.smart.activity.ActivityHistory;
import com.dorbenex.smart.activity.SmartActivityService;
import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.smart.people.PeopleManager;
import com.dorbenex.smart.people.PersonEntry;
import com.dorbenex.smart.places.PlaceEntry;
import com.dorbenex.smart.places.PlacesManager;
import com.dorbenex.smart.weather.CurrentConditions;
import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.smart.weather.WeatherStringUtils;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.DorbenexService;
import com.dorbenex.zen.core.PersistenceManager;
import com.dorbenex.zen.core.TestSdk;
import com.google.android.gms.location.DetectedActivity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import zen.rpc.json.me.JSONObject;

/**
 * The Geocoder shadow makes address lookups answer from TestSdk. Each test starts a fresh SDK with
 * fine and coarse location granted before start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSdk.TestGeocoder.class)
public class SmartServicesTest {

    private TestSdk sdk;
    private Dorbenex dorbenex;

    @Before
    public void setUp() throws Exception {
        sdk = new TestSdk();
        // Permissions are granted before sdk.start(), so they are already in place when any
        // service starts.
        shadowOf(sdk.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        dorbenex = sdk.start();
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
    }

    /** Location first, a fix in central Seattle, then the services that wait for one. */
    private void startWithFix(DorbenexService... others) throws Exception {
        // runServices after each start carries that start through before the fix is delivered. The
        // services started afterwards therefore find a location already present.
        dorbenex.startSmartServices(LOCATION);
        sdk.runServices();
        sdk.fix(47.6062, -122.3321);
        dorbenex.startSmartServices(others);
        sdk.runServices();
    }

    @Test
    public void everyServiceStartsAndStopsThroughTheManagerAndTheServerAppIsBoundOnlyWhenInstalled() throws Exception {
        // LOCATION is in values() too, so it is asked to start a second time after it already
        // runs.
        startWithFix(DorbenexService.values());
        assertTrue(Arrays.stream(DorbenexService.values()).allMatch(DorbenexService::isRunning));
        // No server app is installed yet, so nothing may be bound.
        assertTrue(shadowOf(sdk.app).getBoundServiceConnections().isEmpty());

        TestSdk.ServerApp serverApp = sdk.installServerApp();
        // With no arguments, the call starts the services again, now with the server app present.
        // idleUntil then polls until its first message arrives.
        dorbenex.startSmartServices();
        sdk.runServices();
        idleUntil(() -> !serverApp.received.isEmpty());
        // The first message is what = 10. Its Bundle carries the registration JSON under
        // "STRING_PAYLOAD", and one assertion checks both the package and the people status
        // "active".
        assertEquals(10, serverApp.received.get(0).what);
        JSONObject registration = new JSONObject(((Bundle) serverApp.received.get(0).obj).getString("STRING_PAYLOAD"));
        assertEquals(sdk.app.getPackageName() + " active", registration.getString("package") + " " + registration.getString("people_status"));
        // Message 18 pushes an array of one person, which must then appear as the people property.
        serverApp.push(18, "[" + TestSdk.PERSON + "]");
        assertEquals("ann", ((List<PersonEntry>) sdk.op(R.id.op_SmartPeople)).get(0).getUserToken());

        // With no arguments, every service is stopped, which noneMatch then checks.
        dorbenex.stopSmartServices();
        sdk.runServices();
        assertTrue(Arrays.stream(DorbenexService.values()).noneMatch(DorbenexService::isRunning));
    }

    @Test
    public void aServiceDestroyedWhileConnectingStaysStoppedAndStartsAgain() throws Exception {
        ServiceController<SmartActivityService> service = Robolectric.buildService(SmartActivityService.class).create();
        // The main looper is not idled here, so the connection request is still pending when
        // destroy runs.
        service.get().onStartCommand(new Intent(), 0, 1); // not idled: still connecting
        service.destroy();
        // Idling now delivers that pending connection to a destroyed service, which must not mark
        // ACTIVITY as running.
        shadowOf(Looper.getMainLooper()).idle(); // the connection it had asked for

        assertFalse(ACTIVITY.isRunning());
        startWithFix(ACTIVITY);
        assertTrue(ACTIVITY.isRunning());
    }

    @Test
    public void aFixReachesTheLocationTheLowAccuracyFlagAndTheAddressAndIsPersisted() throws Exception {
        dorbenex.startSmartServices(LOCATION);
        sdk.runServices();
        sdk.fix(47.6062, -122.3321);

        assertEquals(-122.3321, ((LocationEntry) sdk.op(R.id.op_SmartLocation_Location)).getLongitude(), 1e-9);
        // With no detected activity yet, a plain fix leaves the high accuracy flag FALSE.
        assertEquals(Boolean.FALSE, sdk.op(R.id.op_SmartLocation_HighAccuracy));
        PersistenceManager persisted = dorbenex.getPersistenceManager();
        idleUntil(() -> persisted.loadAddressFromDb() != null); // the geocoder runs in the background
        // The address keeps its coordinates as strings, so the longitude compares as the text
        // "-122.3321".
        assertEquals("-122.3321", ((AddressEntry) sdk.op(R.id.op_SmartLocation_Address)).getLng());
        assertEquals("Seattle", persisted.loadAddressFromDb().getLocality());
        assertEquals(47.6062, persisted.loadLocationFromDb().getLatitude(), 1e-9);
    }

    @Test
    public void aDetectedActivityBecomesTheCurrentEntryAndAsksForHighAccuracy() throws Exception {
        startWithFix(ACTIVITY);
        // A walking sample at confidence 80 becomes the current activity and switches the location
        // flag to high accuracy.
        sdk.detect(DetectedActivity.WALKING, 80);

        ActivityEntry current = (ActivityEntry) sdk.op(R.id.op_SmartActivity_UserActivity);
        assertEquals("Walking 80", current.getActivityString() + " " + current.getConfidence());
        assertEquals(Boolean.TRUE, sdk.op(R.id.op_SmartLocation_HighAccuracy));
        assertEquals("Walking", dorbenex.getPersistenceManager().loadActivityFromDb().getActivityString());
    }

    @Test
    public void weatherForTheFixArrivesWithItsPartsIsPersistedAndReloads() throws Exception {
        startWithFix(WEATHER);
        // The weather request runs in the background, so the test polls until the property is set.
        idleUntil(() -> sdk.op(R.id.op_SmartWeather_CurLoc_Weather) != null);

        WeatherEntry weather = (WeatherEntry) sdk.op(R.id.op_SmartWeather_CurLoc_Weather);
        // The first weatherupdate call recorded by the test server must carry the fix's latitude
        // as text.
        assertEquals("47.6062", sdk.server.calls().stream().filter(c -> "weatherupdate".equals(c.method()))
                .findFirst().get().fields().get("lat"));
        assertEquals("Light rain", weather.getCurrentConditions().getDescriptionStr());
        assertEquals(3, weather.getWeeklyForecast().size());
        assertEquals("Seattle, WA", weather.getAddress());
        assertEquals("Space Needle", ((WikiArticleAdapter[]) sdk.op(R.id.op_SmartWeather_CurLoc_WikiArticles))[0].get_title());
        // Persistence is checked by comparing JSON text, so every field must survive the database
        // round trip.
        assertEquals(weather.toJsonString(), dorbenex.getPersistenceManager().loadWeatherEntryFromDb().toJsonString());
        // a stored entry whose theaters cannot be read still serializes, with none
        String noTheaters = new JSONObject(weather.toJsonString()).put("Theaters", "x").toString();
        // The "Theaters" value is replaced by a non-array string, yet fromJsonString still returns
        // an entry whose Theaters serialize as an empty array.
        assertEquals("[]", new JSONObject(WeatherEntry.fromJsonString(noTheaters).toJsonString()).getString("Theaters"));

        // started again with nothing in memory, the service publishes the stored parts at once
        dorbenex.stopSmartServices(WEATHER);
        sdk.runServices();
        // Clearing the property empties memory, so whatever appears after the restart must come
        // from the database.
        dorbenex.getObservablePropertyManager().setValue(R.id.op_SmartWeather_CurLoc_Weather, null);
        dorbenex.startSmartServices(WEATHER);
        sdk.runServices();
        // No idleUntil is used here: the stored entry must be published during the start itself.
        assertEquals(weather.getWeatherSummaryAsString(),
                ((WeatherEntry) sdk.op(R.id.op_SmartWeather_CurLoc_Weather)).getWeatherSummaryAsString());
    }

    @Test
    public void peopleNearbyStopsAtTheRefusedKey() throws Exception {
        // The token is set before the services start, so the refresh gets as far as the key check.
        PeopleManager.INSTANCE.setUserToken("me");
        startWithFix(PEOPLE, ACTIVITY);
        sdk.detect(DetectedActivity.WALKING, 80); // an activity change refreshes people

        // The refresh stops at the refused key before any request. So no smartpeople call is
        // recorded, the property stays null, and setDataPayload throws IllegalStateException.
        assertTrue(ShadowLog.getLogsForTag("DORBENEX: SmartPeople").stream()
                .anyMatch(l -> l.msg.equals("Refresh aborted: Invalid API Key")));
        assertTrue(sdk.server.calls().stream().noneMatch(c -> "smartpeople".equals(c.method())));
        assertNull(sdk.op(R.id.op_SmartPeople));
        assertThrows(IllegalStateException.class, () -> PeopleManager.INSTANCE.setDataPayload("likes: chess"));
    }

    @Test
    public void placesWithinTheRadiusArriveAsPlaceEntries() throws Exception {
        // The radius is set before PLACES starts, so the first refresh already uses 1000.
        PlacesManager.INSTANCE.setRadius(1000);
        startWithFix(PLACES);
        idleUntil(() -> dorbenex.getPersistenceManager().loadPlacesFromDb() != null); // first refresh 5 s after the start

        List<PlaceEntry> places = (List<PlaceEntry>) sdk.op(R.id.op_SmartPlaces);
        // The list must keep the server's order, since List equality is order-sensitive.
        assertEquals(List.of("Seattle Art Museum", "Pike Place Market"),
                places.stream().map(PlaceEntry::getName).collect(Collectors.toList()));
        assertEquals(places, PlacesManager.INSTANCE.getLatestPlaceList());
        assertEquals(2, dorbenex.getPersistenceManager().loadPlacesFromDb().size());
    }

    private static LocationEntry at(double lat, double lon) {
        // Only latitude and longitude vary. Accuracy 20, zero altitude, bearing and speed, and the
        // epoch-ms time are fixed, given as single-quoted JSON strings.
        return LocationEntry.fromJSONString("{'accuracy':'20','altitude':'0','bearing':'0','speed':'0','time':'1700000000000',"
                + "'latitude':'" + lat + "','longitude':'" + lon + "'}");
    }

    @Test
    public void movementThresholds() {
        LocationHistory.addToLocationBuffer(at(47.6062, -122.3321), sdk.app);
        assertTrue(LocationHistory.isStillForWeatherMovement()); // the first call only sets the 1 km anchor
        // One degree of longitude at latitude 47.6062 is about 111320 m × cos 47.6062° ≈ 75060 m.
        // So 0.00005° is about 3.75 m and 0.0001° about 7.5 m.
        LocationHistory.addToLocationBuffer(at(47.6062, -122.33205), sdk.app); // 3.75 m on
        assertTrue(LocationHistory.isStillForUserActivityMovement()); // 5 m or less between the last two fixes
        LocationHistory.addToLocationBuffer(at(47.6062, -122.33195), sdk.app); // 7.5 m on
        assertFalse(LocationHistory.isStillForUserActivityMovement());
        assertTrue(LocationHistory.isStillForWeatherMovement());
        // 0.01° of latitude is about 1.11 km, just over the 1 km weather threshold.
        LocationHistory.addToLocationBuffer(at(47.6162, -122.33195), sdk.app); // 1.1 km north
        assertFalse(LocationHistory.isStillForWeatherMovement());
        assertTrue(LocationHistory.isStillForWeatherMovement()); // the anchor moved with it
        // the first fix fires the places and people movement events; fixes within the next 20 s are not checked
        assertEquals(2, ShadowLog.getLogsForTag("DORBENEX: Local event fired").stream()
                .filter(l -> l.msg.contains("Distance Threshold Exceeded")).count());
    }

    @Test
    public void activityHistoryKeepsTheFourNewestAcceptedSamples() {
        // Confidence 50 is rejected for a vehicle, while 51 on the next line is accepted, so the
        // bar sits between them.
        ActivityHistory.addToActivityBuffer(sdk.app, DetectedActivity.IN_VEHICLE, 50); // a vehicle needs more than 50
        assertEquals(0, ActivityHistory.ACTIVITY_BUFFER.getSize());
        ActivityHistory.addToActivityBuffer(sdk.app, DetectedActivity.IN_VEHICLE, 51);
        ActivityHistory.addToActivityBuffer(sdk.app, DetectedActivity.TILTING, 90);
        // The tilting sample is stored and reported by isTilting, but getRecentMovement skips it
        // and returns the vehicle. A vehicle as the recent movement keeps requiresLowAccuracy
        // false.
        assertTrue(ActivityHistory.isTilting());
        assertEquals("In Vehicle", ActivityHistory.getRecentMovement().getActivityString()); // tilting is no movement
        assertFalse(ActivityHistory.requiresLowAccuracy());

        // a third UNKNOWN in a row while the fixes stay within 5 m is taken as STILL
        LocationHistory.addToLocationBuffer(at(47.6062, -122.3321), sdk.app);
        // Two identical fixes put zero metres between the last two, which is within the 5 m
        // stillness limit.
        LocationHistory.addToLocationBuffer(at(47.6062, -122.3321), sdk.app);
        for (int i = 0; i < 3; i++) ActivityHistory.addToActivityBuffer(sdk.app, DetectedActivity.UNKNOWN, 40);
        // The buffer is capped at four entries even though more samples reached it.
        assertEquals(4, ActivityHistory.ACTIVITY_BUFFER.getSize());
        ActivityEntry newest = ActivityHistory.ACTIVITY_BUFFER.getNewestItem();
        // The third UNKNOWN is stored as STILL with confidence 100, and a still user then allows
        // low accuracy.
        assertEquals("Still 100", newest.getActivityString() + " " + newest.getConfidence());
        assertTrue(ActivityHistory.requiresLowAccuracy());
    }

    @Test
    public void weatherTexts() throws Exception {
        JSONObject json = new JSONObject("{'temperatureValue':'52','temperatureStr':'52°F','feelsLikeTemperatureValue':'50',"
                + "'feelsLikeTemperatureStr':'50°F','temperatureHighValue':'55','temperatureHighStr':'55°F','humidityValue':'83',"
                + "'humidityStr':'83%','rainTodayValue':'0','windNormalValue':'9','windNormalShortStr':'9 mph',"
                + "'windGustValue':'17','windGustShortStr':'17 mph','uvIndex':'6'}");
        // Every value arrives as a string, as the server sends it, and CurrentConditions is built
        // from the adapter read from this JSON.
        CurrentConditions cc = new CurrentConditions(CurrentWeatherAdapter.fromJSON(json));
        // Feels-like 50 differs from the temperature 52, so both are shown.
        assertEquals("52°F, Feels like 50°F", WeatherStringUtils.getFeelsLike(cc, true));
        // The JSON has no low value, so only the high is shown.
        assertEquals("Hi: 55°F", WeatherStringUtils.getHiLo(cc)); // no low
        assertEquals("Humidity: 83%", WeatherStringUtils.getHumidityAndRain(cc)); // no rain
        // rainTodayValue 0 reads as "No Rain", and for the same reason getHumidityAndRain above
        // omits rain.
        assertEquals("Rain: No Rain", WeatherStringUtils.getRain(cc));
        // A normal wind of 9 and a gust of 17 are shown as a range of their short strings.
        assertEquals("Wind: 9 mph - 17 mph", WeatherStringUtils.getWind(cc));
        // An index of 6 gives "HIGH", while 2 below gives "LOW".
        assertEquals("HIGH", WeatherStringUtils.getUVIndex(cc));

        // Feels-like now equals the temperature, the normal wind is 0 and the gust does not parse.
        // The texts then collapse to a single feels-like value and "No Wind".
        json.put("feelsLikeTemperatureValue", "52").put("feelsLikeTemperatureStr", "52°F").put("windNormalValue", "0")
                .put("windGustValue", "x").put("uvIndex", "2");
        cc = new CurrentConditions(CurrentWeatherAdapter.fromJSON(json));
        assertEquals("Feels like 52°F", WeatherStringUtils.getFeelsLike(cc, true));
        assertEquals("No Wind", WeatherStringUtils.getWind(cc));
        assertEquals("LOW", WeatherStringUtils.getUVIndex(cc));
        cc = new CurrentConditions(CurrentWeatherAdapter.fromJSON(json.put("uvIndex", "5.6")));
        // 5.6 rounds to 6, which gives the same "HIGH" as the integer 6 above.
        assertEquals("HIGH", WeatherStringUtils.getUVIndex(cc)); // a decimal index is rounded
    }

    @Test
    public void eachEntrySurvivesASaveAndReload() throws Exception {
        PersistenceManager store = dorbenex.getPersistenceManager();
        LocationEntry location = at(47.6062, -122.3321);
        // Each entry type is saved and reloaded, then compared by its JSON text, so any field lost
        // on the way fails the test.
        store.saveToDb(location);
        assertEquals(location.toJSONString(), store.loadLocationFromDb().toJSONString());
        AddressEntry address = AddressEntry.fromJSONString("{'ray':['1st Ave','Seattle'],'locality':'Seattle',"
                + "'postalCode':'98104','countryCode':'US','lat':'47.6062','lng':'-122.3321'}");
        store.saveToDb(address);
        assertEquals(address.toJSONString(), store.loadAddressFromDb().toJSONString());
        ActivityEntry activity = ActivityEntry.fromJSONString("{'ts':'1700000000000','activityType':'8','confidence':'70'}");
        store.saveToDb(activity);
        assertEquals(activity.toJSONString(), store.loadActivityFromDb().toJSONString());
        PersonEntry person = PersonEntry.fromJsonString(TestSdk.PERSON);
        store.savePeopleToDb(List.of(person));
        assertEquals(person.toJSONString(), store.loadPeopleFromDb().get(0).toJSONString());
        // The second review has no time and the hours list has seven entries, so a missing review
        // field must also survive the round trip.
        PlaceEntry place = PlaceEntry.fromJsonString("{'name':'Seattle Art Museum','latitude':47.6073,'longitude':-122.3381,"
                + "'place_id':'place-1','rating':4.5,'price':'MODERATE','types':['museum'],"
                + "'reviews':[{'rating':5,'author':'Ann','text':'Fine','time':1700000000},{'rating':4,'author':'Bo','text':'Busy'}],"
                + "'hours':['closed','10-5','10-5','10-9','10-5','10-5','10-5']}");
        store.saveToDb(List.of(place));
        assertEquals(place.toJSONString(), store.loadPlacesFromDb().get(0).toJSONString());
    }
}
