package com.dorbenex.smart.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.dorbenex.R;
import com.dorbenex.smart.GMSConstantsIF;
import com.dorbenex.smart.base.SmartService;
import com.dorbenex.zen.core.Dorbenex;
import com.dorbenex.zen.core.db.DbKVP;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.concurrent.locks.ReentrantLock;

public class SmartActivityService extends SmartService implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,GMSConstantsIF {

    /** The action to be registered with onReceive() for the Activity Update Service. **/
    private static final String ACTIVITY_RECEIVER_ACTION = "com.dorbenex.activty_receiver";

    /**
     * Passed to requestActivityUpdates; battery saving mode uses the 10000 ms value instead.
     */
    private static final int NORMAL_INTERVAL_MS = 1000;//How often the activity recognition should be performed.
    private static final int BATTERY_SAVING_INTERVAL_MS = 10000;//How often the activity recognition should be performed if battery saving mode is activated.
    /**
     * Held from onStartCommand until onConnected, so repeated start commands during connection are
     * ignored.
     */
    private static ReentrantLock startLock = new ReentrantLock(); //Restrict the multiplicity of service instances.

    /** The Google API Client (GAC). **/
    private GoogleApiClient apiClient;

    /** The Broadcast Receiver. **/
    private ActivityReceiver activityReceiver = new ActivityReceiver();

    /**
     * Static, so the flag is shared by all instances; read and written only through the
     * synchronized accessors.
     */
    private static boolean serviceRunning = false;

    /**
     * Build out the GoogleApiClient, preparing for ActivityRecognition.API
     **/
    private void connectClient(){
        AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - attempting to start");
        // Publishes the saved or fallback activity before the client connects.
        loadStateFromDb();
        apiClient =  new GoogleApiClient.Builder(this)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        apiClient.connect();
    }

    /**
     * Starts Activity recognition.
     *
     * @param interval The interval to detect the activity every x milliseconds.
     */
    private void startActivityUpdates(long interval){
        // The request code and intent must match those in stopActivityUpdates so that removal
        // cancels this same PendingIntent.
        ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                apiClient,
                interval,
                PendingIntent.getBroadcast(this,
                        0,
                        new Intent(ACTIVITY_RECEIVER_ACTION).setPackage(getPackageName()), // mutable (fill-in result) and explicit: required from targetSdk 31/34
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        // Registered only after a successful connect; stopActivityUpdates unregisters it, so both
        // must run in pairs.
        this.registerReceiver(activityReceiver ,
                new IntentFilter(ACTIVITY_RECEIVER_ACTION), Context.RECEIVER_NOT_EXPORTED); // own PendingIntent only; flag required from targetSdk 34
    }

    /**
     * Disconnects the API client, removes pending intent.
     */
    private void shutDown(){

        //Boolean Reference:
        setIsRunning(false);

        try {
            // Updates are removed, and the receiver unregistered, only once connected; a client
            // still connecting is disconnected, so onConnected never comes, and the start lock freed.
            if (apiClient.isConnecting() || apiClient.isConnected()) {
                if (apiClient.isConnected()) stopActivityUpdates();
                apiClient.disconnect();
            }//end if.
            if (startLock.isHeldByCurrentThread()) startLock.unlock();

            // Runs even when never connected, so the service always stops.
            stopForeground(true); //remove notification
            this.stopSelf();
            AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - shut down complete");
        }catch (Exception e){
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - shut down complete, with errors",e);
        }
    }

    /**
     * Removes pending Intent and receiver, no longer needed.
     */
    private void stopActivityUpdates(){
        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
                apiClient,
                PendingIntent.getBroadcast(this, 0,
                        new Intent(ACTIVITY_RECEIVER_ACTION).setPackage(getPackageName()),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        this.unregisterReceiver(activityReceiver);
    }

    /**
     * Is the service already running?
     *
     * @return True if already running, else false.
     */
    public static synchronized boolean isRunning(){
        return serviceRunning;
    }

    /**
     * Set the state of the singleton flag of running service.
     *
     * @param isRunning True for running service, else false.
     */
    public static synchronized void setIsRunning(boolean isRunning){
        serviceRunning = isRunning;
    }

    /**
     * Starts the Smart Activity Service.
     *
     * @param context Context.
     */
    public static void startServiceNow(Context context){
        Intent backgroundService = new Intent(context, SmartActivityService.class);
        context.startService(backgroundService);
    }

    /**
     *  Stops the Smart Activity Service.
     *
     * @param context Context.
     */
    public static void stopServiceNow(Context context){
        Intent backgroundService = new Intent(context, SmartActivityService.class);
        context.stopService(backgroundService);
    }

    /**
     * Stops this instance and asks the application context for a new one, retrying after
     * connection errors.
     */
    public void _respawn() {
        AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - respawning!");
        if (startLock.isHeldByCurrentThread()) startLock.unlock(); // a failed connection never reached onConnected
        this.stopSelf();
        startServiceNow(this.getDorbenexManager().getApplication());
    }

    public void loadStateFromDb(){
        DbKVP smartStateKVP = this.getDBManager().getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());

        try {
            // A missing or corrupt value gives null, handled by the fallback branch.
            String json = smartStateKVP.get("activity");
            ActivityEntry state = ActivityEntry.fromJSONString(json);

            if (state != null) {
                this.getObservablePropertyManager().setValue(R.id.op_SmartActivity_UserActivity,state);
                AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,"SmartActivityService - loaded UserActivityEntry from, db",json);
            } else {
                ActivityEntry ae = ActivityHistory.getRecentMovement();
                this.getObservablePropertyManager().setValue(R.id.op_SmartActivity_UserActivity,ae);
                AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,"SmartActivityService - nothing to load from db, creating a new entry for OP", ae.toString());
            }

        } catch (Exception e){
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - problem loading UserActivityEntry from db", e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {

        setIsRunning(true);

        try {
            // Releases the start lock taken in onStartCommand. unlock() throws if another thread
            // holds the lock, and the catch then respawns the service.
            startLock.unlock();
            if(Dorbenex.getInstance().getConfig().isBatterySavingMode()){
                startActivityUpdates(BATTERY_SAVING_INTERVAL_MS);
            } else{
                startActivityUpdates(NORMAL_INTERVAL_MS);
            }
            addResource(new StateSaveListener(this, R.id.evt_ActivityHistory_added_activity,"SmartActivityService - responding to ActivityHistory activity added event"));
            AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, "SmartActivityService has started; GMS Activity Recognition Service connected!");
        } catch (Exception e){
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - problem in onConnected()", e);
            // Errors here, including ones from unlock, restart the service.
            _respawn();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, String.format("SmartActivityService - GAPIClient connection has failed, errCode:%d",connectionResult.getErrorCode()));
        // A failed connection never reaches onConnected; _respawn releases the start lock.
        _respawn();
    }

    @Override
    public void onConnectionSuspended(int causeCode) {
        AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, String.format("SmartActivityService - GAPIClient connection has been suspended, errCode:%d",causeCode));
        _respawn();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidUtils.log(IconPaths.DORBENEX_SmartLocation, "Service onCreate method called");
    }

    @Override
    public void onDestroy() {
        shutDown();
        AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, "Service onDestroy method called");
        super.onDestroy();
    }//end onDestroy().

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These two values are for the log only; the branches below query the state again.
        boolean serviceIsStarting = startLock.isLocked();
        boolean serviceIsRunning = isRunning();

        AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, String.format("onStartCommand called, serviceIsStarting: %s, serviceIsRunning: %s",serviceIsStarting,serviceIsRunning));

        if(isRunning()){
            AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,"Ignoring onStartCommand - service is already running");
        } else if(startLock.isLocked()) {
            AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,"Ignoring onStartCommand - service is already starting");
        } else {
            AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,"onStartCommand - Starting service");
            // Held across the asynchronous connect; released in onConnected.
            startLock.lock();
            connectClient();
        }
        // Not restarted by the system if killed; restart depends on _respawn or a new explicit
        // start.
        return START_NOT_STICKY;
    }

    public void saveStateToDb(){
        DbKVP smartStateKVP = this.getDBManager().getDbKVP(SharedConstants.DB_KVP.db_kvp_SmartServicesState.name());
        try {
            // getRecentMovement never returns null, so the null check below always passes.
            ActivityEntry recentMovement = ActivityHistory.getRecentMovement();
            // Updates the observable property on every save, not only when loading.
            this.getObservablePropertyManager().setValue(R.id.op_SmartActivity_UserActivity,recentMovement);
            if (recentMovement != null) {
                String json = recentMovement.toJSONString();
                smartStateKVP.add("activity", json);
                AndroidUtils.log(IconPaths.DORBENEX_SmartActivity,"SmartActivityService - saved UserActivityEntry to db",json);
            }

        } catch (Exception e){
            AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "SmartActivityService - problem saving UserActivityEntry to db", e);
        }
    }

    /**
     * Receiving detected activity.
     */
    private class ActivityReceiver extends BroadcastReceiver {
        @Override
        /**
         * Provides access to the Intent containing confidence values and activity type
         * supplied by Google Activity Recognition Service.
         */
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without recognition data are logged and ignored.
            if (ActivityRecognitionResult.hasResult(intent)) {

                //Process the Result and Fire Events for listeners on other Threads:
                DetectedActivity mostProbableActivity =
                        ActivityRecognitionResult.extractResult(intent).getMostProbableActivity();

                int confidence = mostProbableActivity.getConfidence();
                int activityType = mostProbableActivity.getType();
                String message = String.format("Activity Broadcast Receiver - %s\n confidence = %d%%",
                        ActivityEntry.getActivityString(activityType), confidence);
                AndroidUtils.log(IconPaths.DORBENEX_SmartActivity, message);

                //Recorded:
                ActivityHistory.addToActivityBuffer(SmartActivityService.this,activityType,confidence);

            } else {
                AndroidUtils.logErr(IconPaths.DORBENEX_SmartActivity, "Activity Broadcast Receiver - Intent had no ActivityRecognitionData");
            }
        }
    }
}
