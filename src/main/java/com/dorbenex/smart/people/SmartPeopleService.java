/*
 * Android service that periodically asks the server for people near the user and keeps the answer
 * in the SmartPeople observable property and a key-value store. onStartCommand starts it only when
 * a last known location exists; otherwise it retries through ServiceStarter. start restores the
 * stored list, schedules RefreshTask and registers three listeners whose events also call refresh.
 * refresh gathers credentials, location, payload, activity and radius and sends them with a
 * PeopleCallback, which publishes and saves the result. The static running flag keeps a second
 * start intent from setting the service up twice.
 */
package com.dorbenex.smart.people;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.dorbenex.R;
import com.dorbenex.rpcconnect.WebmethodsStub;
import com.dorbenex.smart.activity.ActivityHistory;
import com.dorbenex.smart.base.SmartService;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.DorbenexUtils;
import com.dorbenex.zen.core.db.DbKVP;
import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.core.observableprops.ObservablePropertyManager;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import utils.SharedUtils;

import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;

public class SmartPeopleService extends SmartService {

    /**
     * savePeople and readPeopleFromDb must use this same key in the SmartServicesState table, or
     * stored people are not found on restart.
     */
    private static final String DB_KEY_PEOPLE = "smart_people";

    private static StringBuilder logBuffer = new StringBuilder();

    /**
     * Static so callers can ask isRunning before or without an instance; start sets it true and
     * stop sets it false.
     */
    private static boolean running = false;
    private static final boolean DEBUG = false;

    /**
     * Created by scheduleRefresh and set back to null by stop, so null means no refresh timer is
     * active.
     */
    private ScheduledExecutorService executor;
    private final int refreshIntervalSeconds = 180;

    /**
     * Package-visible so RefreshTask and the three listeners can increment it before each refresh
     * they trigger.
     */
    int refreshCount = 0;

    /**
     * Each listener is bound to the event id it answers: added activity history, user movement,
     * and the payload-set event fired by PeopleManager.setDataPayload.
     */
    private LocalEventsListener activityListener = new ActivityListener(this, R.id.evt_ActivityHistory_added_activity, "Smart People Listening to activity");
    private LocalEventsListener locationListener = new DistanceListener(this, R.id.evt_people_movement, "Smart People Listening to location");
    private LocalEventsListener payloadListener = new PayloadListener(this, R.id.evt_payload_set, "Smart People Listening to payload");

    /**
     * Serialize and store the specified list of people in the database.
     */
    void savePeople(List<PersonEntry> people) {

        DbKVP d = getDorbenexManager().getDbManager().getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
        JSONArray jArray = new JSONArray();

        //serialize the people list as a JSON array string and store it in the key-value persistence.
        for (PersonEntry pe : people) {
            // An entry that fails to serialize is logged and left out, so the stored array can be
            // shorter than the list passed in.
            try {
                jArray.put(pe.toJSONObject());
            } catch (Exception ex) {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Error serializing PersonEntry: " + ex.toString());
            }
        }
        // The whole list is stored as one JSON array string under a single key.
        d.add(DB_KEY_PEOPLE, jArray.toString());
    }

    private synchronized void setRunning(boolean isRunning) {
        running = isRunning;
    }

    /**
     * Sets up the service: loads stored people, schedules refreshes and registers listeners.
     */
    private synchronized void start() {
        // Marks the service as running before setup, so a second onStartCommand that arrives
        // meanwhile does not start it again.
        setRunning(true);
        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Loading people from DB");
        // Restoring stored people first gives observers a list before the first scheduled refresh,
        // 5 seconds later, replaces it with fresh data.
        loadPeople();
        scheduleRefresh();
        registerListeners();
    }

    private void loadPeople() {
        //retrieve serialized valued from key-value persistence.
        try {
            ObservablePropertyManager opMgr = getDorbenexManager().getObservablePropertyManager();
            // An in-memory value takes priority; the database copy is used only when the property
            // is still null, for example after a process restart.
            List<PersonEntry> opPeople = (List<PersonEntry>) opMgr.getValue(R.id.op_SmartPeople, null);
            if(opPeople == null){
                List<PersonEntry> loadedPeople = readPeopleFromDb();
                // An empty stored list is not published, so the property stays null.
                if(loadedPeople != null && loadedPeople.size() > 0){
                    AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Deserialized " + loadedPeople.size() + " people");
                    opMgr.setValue(R.id.op_SmartPeople, loadedPeople);
                }
            }


        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartPeople, "Error loading people from DB", ex);
        }
    }

    /**
     * Cleans up and stops the service
     */
    private synchronized void stop() {
        setRunning(false);

        // shutdown cancels the periodic refresh; setting the field to null lets a later start
        // create a new timer through scheduleRefresh.
        if (executor != null) {
            executor.shutdown();
            executor = null;
            AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Executor shutdown.");
        }

    }

    /**
     * Schedules the refresh task such that it runs every refreshIntervalSeconds seconds.
     */
    private void scheduleRefresh() {
        // The null check stops repeated calls from stacking a second timer on top of a running
        // one.
        if (executor == null) {
            RefreshTask r = new RefreshTask(this);

            executor = Executors.newSingleThreadScheduledExecutor();
            //first refresh after 5 seconds, then every refreshIntervalSeconds seconds
            executor.scheduleWithFixedDelay(r, 5, refreshIntervalSeconds, TimeUnit.SECONDS);
        }
    }

    /**
     * Registers the activity, location, and data payload listeners as service resources.
     */
    private void registerListeners() {
        addResource(activityListener);
        addResource(locationListener);
        addResource(payloadListener);
    }

    /**
     * Reads serialized PersonEntries from the database, and deserializes them into a List
     * of PersonEntry objects.
     *
     * @return A List of deserialized PersonEntries
     */
    private List<PersonEntry> readPeopleFromDb() {
        // Never returns null. A stored string that cannot be parsed produces an empty list, and an
        // element that fails to deserialize is skipped.
        List<PersonEntry> pullBox = new ArrayList<PersonEntry>();
        Dorbenex dorbenexManager = getDorbenexManager();


        try {

            DbKVP persistence = dorbenexManager.getDbManager().getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
            String serialized_people = persistence.get(DB_KEY_PEOPLE);

            if (serialized_people != null) {
                JSONArray jsonArray = new JSONArray(serialized_people);
                for (int ictr = 0; ictr < jsonArray.length(); ictr++) {
                    try {
                        PersonEntry pe = PersonEntry.fromJSONObject(jsonArray.getJSONObject(ictr));
                        pullBox.add(pe);
                    } catch (Exception ex) {
                        AndroidUtils.logErr(IconPaths.DORBENEX_SmartPeople, "Error retreiving person from the database: ", ex);
                    }

                }

                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Deserialized " + pullBox.size() + " people");
            } else {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "No People Found in DB");
            }

        } catch (Exception ex) {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Error retreving people from the database: " + ex.toString());
        }

        return pullBox;
    }

    /**
     * Determine if the service is already running to prevent starting more than once!
     */
    public static synchronized boolean isRunning() {
        return running;
    }

    /**
     * Start the service
     */
    public static void startServiceNow(Context context) {
        // Every call sends a start intent; onStartCommand uses isRunning to ignore any that arrive
        // once the service is already set up.
        Intent intent = new Intent(context, SmartPeopleService.class);
        context.startService(intent);
    }

    /**
     * Stop the service
     */
    public static void stopServiceNow(Context context) {
        Intent intent = new Intent(context, SmartPeopleService.class);
        context.stopService(intent);
    }

    /**
     * Issues an rpc to dorbeNex servers and returns a list of people who are near the user.
     */
    void refresh() {

        Dorbenex manager = getDorbenexManager();
        PeopleManager pMgr = PeopleManager.INSTANCE;

        // refresh returns without a request if the manager, last known location, valid API key,
        // user token or package name is missing. Each of these cases except a missing manager is
        // logged.
        if (manager == null) return;

        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Initiating SmartPeople Refresh.");

        LocationEntry lastLoc = LocationHistory.getLastKnownLocation();
        if (lastLoc == null) {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refresh aborted: lastLoc is null.");
            return;
        }
        Double lat = lastLoc.getLatitude();
        Double lng = lastLoc.getLongitude();

        // Applies the same API key and user token conditions as PeopleManager.validateConfig, but
        // logs and returns instead of throwing.
        if (DorbenexUtils.isApiKeyValid() && !SharedUtils.isNullOrEmpty(DorbenexUtils.getApiKey())) {

            String api = DorbenexUtils.getApiKey();

            String usertoken = pMgr.getUserToken();

            if (SharedUtils.isNullOrEmpty(usertoken)) {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refresh aborted: No User Token");
                return;
            }

            //example com.dorbenex.myapp
            String app_id = this.getPackageName();

            if (SharedUtils.isNullOrEmpty(app_id)) {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refresh aborted: No App Id");
                return;
            }

            //name of the users product which will be sent to dorbeNex servers. Defaults to an empty string.
            String productName = pMgr.getProductName();
            if (productName == null) productName = "";

            //optional string which will be sent to dorbeNex servers that may contain auxillary information
            String payload = pMgr.getDataPayload();
            if (payload == null) payload = "";

            //Encode the payload to Base64.
            byte[] encodedPayload = Base64.encode(payload.getBytes(), Base64.DEFAULT);
            // The server receives the Base64 text; with DEFAULT flags it may contain line breaks.
            // PersonEntry.getDataPayload reverses this encoding for other users' payloads.
            payload = new String(encodedPayload);

            //string representing the most recent activity the user has completed.
            String activityString = ActivityHistory.getRecentMovement().getActivityString();

            //sets the activity string to the empty string if it comes back null.
            activityString = activityString != null ? activityString : "";

            //sets the search radius from PeopleManager
            int searchRadius = pMgr.getSearchRadius();

            // A new callback is created for each request; it holds the manager so it can publish
            // results and this service so it can save them.
            PeopleCallback callback = new PeopleCallback(this, manager);

            try {
                // Every value, including coordinates and radius, is sent as a string; a radius of
                // 8000 goes as "8000". Results are delivered through the callback's ok_inBGT or
                // error_inBGT.
                WebmethodsStub.smartpeople(
                        productName, usertoken,"android",
                        api, app_id,
                        payload,String.valueOf(lat),
                        String.valueOf(lng),activityString,
                        String.valueOf(searchRadius),
                        manager.getNetClient(),
                        callback
                );
            } catch (JSONException jsonEx) {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Error refreshing Smart People: " + jsonEx.toString());
            }
        } else {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Refresh aborted: Invalid API Key");
        }
    }

    @Nullable

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: returning null means clients cannot bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Service onCreate method called");

        // Gives PeopleManager a context so setDataPayload can fire the payload event this service
        // listens for.
        PeopleManager.INSTANCE.setContext(this);
    }


    @Override
    public void onDestroy() {

        // Stops the timer and clears running, so a later start intent can set the service up
        // again.
        stop();

        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Service onDestroy method called");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        isRunning();

        AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Service onStartCommand method called");

        if (!isRunning()) {

            AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "People service is not already running, proceeding with startup");

            LocationEntry currentLoc = LocationHistory.getLastKnownLocation();

            // Startup waits for a location because refresh aborts without one.
            if (currentLoc != null) {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Current location is not null, actually starting service.");
                start();
            } else {
                AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Current location IS null, Scheduling another attempt.");
                ServiceStarter starter = new ServiceStarter(this);
                // A new executor is created on each retry; shut down, it ends after running the retry.
                ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                scheduler.schedule(starter, 5, TimeUnit.SECONDS);
                scheduler.shutdown();
                // stopSelfResult stops the service only if startId is the most recent start
                // request, so a newer start that arrived meanwhile keeps it alive.
                if (stopSelfResult(startId)) {
                    AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Start Conditions not met, stopping service");
                }
            }

        } else {
            AndroidUtils.log(IconPaths.DORBENEX_SmartPeople, "Service Already Running; Not Starting Service");
        }

        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service until a new start intent arrives; retrying without a location is handled by
        // ServiceStarter instead.
        return START_NOT_STICKY;
    }

}
