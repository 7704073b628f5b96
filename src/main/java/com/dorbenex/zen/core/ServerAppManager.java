/*
 * Singleton that binds to a service in a separate companion app and exchanges Messenger messages
 * with it. connect starts the bind. Once connected, ServerAppServiceConnection stores the server
 * messenger, sets bound and sends a registration JSON with the package, sdk id, api key and
 * per-service status. Incoming messages reach IncomingMessageHandler, which turns the
 * STRING_PAYLOAD bundle string into entry objects, publishes them as observable properties and
 * saves most of them to the database. sendMessage drops a message with only a log when not bound,
 * and drops it silently when the host app is the server app itself. disconnect sends unregister
 * before unbinding.
 */
package com.dorbenex.zen.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.dorbenex.R;
import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.smart.people.PersonEntry;
import com.dorbenex.smart.places.PlaceEntry;
import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.ArrayList;
import java.util.List;

import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

/**
 * Manages messaging between the client sdk app and the server app.
 * Implemented as a singleton.
 */
class ServerAppManager {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static ServerAppManager instance;
    /**
     * Used to target the bind intent and to detect both whether this SDK runs inside the server
     * app and whether that app is installed; every comparison ignores case.
     */
    private final String serverAppPackage = "com.dorbenex.serverapp";
    private ServiceConnection serviceConnection;
    private Application application;
    private Dorbenex dorbenex;

    /**
     * bound and serverMessenger are set by ServerAppServiceConnection on connect and disconnect,
     * and sendMessage needs both before it will send.
     */
    boolean bound = false;
    /**
     * Set as replyTo on every outgoing message, so the server's replies reach
     * IncomingMessageHandler.
     */
    private Messenger replyMessenger;
    Messenger serverMessenger = null;

    /**
     * Both the reply messenger and the connection are created before the null check, so a null
     * dorbenex still throws after that work.
     */
    private ServerAppManager(Dorbenex dorbenex) {
        // The no-argument Handler constructor binds to the looper of the constructing thread, so
        // the first getInstance call must come from a thread that has one, or it throws a
        // RuntimeException.
        replyMessenger = new Messenger(new IncomingMessageHandler());
        serviceConnection = new ServerAppServiceConnection(this);

        //init singleton wide context for the service manager
        if (dorbenex == null)
            throw new IllegalArgumentException("Null Value Not Allowed for Instatiation of ServerAppManager Singleton");
        this.dorbenex = dorbenex;
        // The application is taken from dorbenex and supplies the package name, the package
        // manager and the bind and unbind calls.
        application = dorbenex.getApplication();
    }


    /**
     * Only the first call's argument is kept; later calls return the same instance and ignore what
     * they are passed. A first call with null throws IllegalArgumentException and leaves instance
     * null, so the next call tries again.
     */
    static ServerAppManager getInstance(Dorbenex dorbenex) {
        if (instance == null) {
            instance = new ServerAppManager(dorbenex);
            return instance;
        } else
            return instance;
    }

    /**
     * Sends sdk and client details to server app.
     */
    final void sendRegistration() {
        try {
            // Exceptions thrown while building or sending the registration are logged here rather
            // than passed to the connection callback.
            sendMessage(SharedConstants.MSG_REGISTER_CLIENT, buildRegistrationJson());
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error sending client registration message", ex);
        }
    }

    /**
     * Each put has its own try, so a failure on one key is logged and the rest are still added.
     * The JSON string is built even if the send is later dropped.
     */
    private String buildRegistrationJson() {
        JSONObject clientMetadata = new JSONObject();
        String packageName = application.getPackageName();
        String sdkId = dorbenex.configLoader.getSdkId();
        String apiKey = dorbenex.configLoader.getApiKey();
        // A status is "active" only when the service is both enabled and running; enabled but not
        // running gives "inactive".
        String locStatus = (DorbenexService.LOCATION.isEnabled() && DorbenexService.LOCATION.isRunning()) ? "active" : "inactive";
        String actStatus = (DorbenexService.ACTIVITY.isEnabled() && DorbenexService.ACTIVITY.isRunning()) ? "active" : "inactive";
        String wthStatus = (DorbenexService.WEATHER.isEnabled() && DorbenexService.WEATHER.isRunning()) ? "active" : "inactive";
        String plsStatus = (DorbenexService.PLACES.isEnabled() && DorbenexService.PLACES.isRunning()) ? "active" : "inactive";
        String pplStatus = (DorbenexService.PEOPLE.isEnabled() && DorbenexService.PEOPLE.isRunning()) ? "active" : "inactive";

        try {
            clientMetadata.put("package", packageName);
        } catch (JSONException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error adding package name metadata", e);
        }

        try {
            clientMetadata.put("sdk_id", sdkId);
        } catch (JSONException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error adding sdk id metadata", e);
        }

        try {
            clientMetadata.put("api_key", apiKey);
        } catch (JSONException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error adding api key metadata", e);
        }

        try {
            clientMetadata.put("location_status", locStatus);
        } catch (JSONException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error adding location status", e);
        }

        try {
            clientMetadata.put("activity_status", actStatus);
        } catch (JSONException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error adding activity status", e);
        }

        try {
            clientMetadata.put("weather_status", wthStatus);
        } catch (JSONException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error adding weather status", e);
        }

        try {
            clientMetadata.put("places_status", plsStatus);
        } catch (JSONException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error adding places status", e);
        }

        try {
            clientMetadata.put("people_status", pplStatus);
        } catch (JSONException e) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error adding people status", e);
        }
        return clientMetadata.toString();
    }

    /**
     * Sends a message to the server to unregister this client app.
     */
    private void sendUnregister() {
        // A null payload means the message carries no bundle, only its what value.
        sendMessage(SharedConstants.MSG_UNREGISTER_CLIENT, null);
    }


    /**
     * Handler of incoming messages from service.
     */
    class IncomingMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "Message Received from ServerApp: " + msg.what);

            // what values not listed here fall through with only the log line above.
            switch (msg.what) {
                case SharedConstants.MSG_LOCATION_UPDATE:
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New Location Received from Server App");
                    // Each case casts msg.obj to a Bundle and reads STRING_PAYLOAD before its try,
                    // so a message without a bundle throws out of handleMessage instead of being
                    // logged.
                    Bundle data = (Bundle) msg.obj;
                    String serializedLocation = data.getString("STRING_PAYLOAD");
                    try {
                        LocationEntry deserialized = LocationEntry.fromJSONString(serializedLocation);
                        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "LocationEntry Successfully deserialized: " + deserialized.toString());
                        // The location is published first, then saved, then added to the location
                        // history buffer; a failure at any step skips the steps after it.
                        dorbenex.observablePropertyManager.setValue(R.id.op_SmartLocation_Location, deserialized);

                        //save to db
                        dorbenex.persistenceManager.saveToDb(deserialized);

                        //add to location buffer
                        LocationHistory.addToLocationBuffer(deserialized, application);
                    } catch (Exception ex) {
                        AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error deserializing LocationEntry: " + serializedLocation, ex);
                    }
                    break;
                case SharedConstants.MSG_ADDRESS_UPDATE:
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New Address Received from Server App");
                    data = (Bundle) msg.obj;
                    String serializedAddress = data.getString("STRING_PAYLOAD");
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New Address Received: " + serializedAddress);
                    try {
                        AddressEntry deserialized = AddressEntry.fromJSONString(serializedAddress);
                        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "AddressEntry Successfully deserialized: " + deserialized.toString());
                        // An address is published and saved but is not added to the history
                        // buffer.
                        dorbenex.observablePropertyManager.setValue(R.id.op_SmartLocation_Address, deserialized);

                        //save to db
                        dorbenex.persistenceManager.saveToDb(deserialized);
                    } catch (Exception ex) {
                        AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error deserializing AddressEntry: " + serializedAddress, ex);
                    }
                    break;
                case SharedConstants.MSG_ACTIVITY_UPDATE:
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New Activity received from Server App");
                    data = (Bundle) msg.obj;
                    String serializedActivity = data.getString("STRING_PAYLOAD");
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New serialized activity received: " + serializedActivity);
                    try {
                        ActivityEntry deserialized = ActivityEntry.fromJSONString(serializedActivity);
                        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "ActivityEntry Successfully deserialized: " + deserialized.toString());
                        dorbenex.observablePropertyManager.setValue(R.id.op_SmartActivity_UserActivity, deserialized);
                        //save to db
                        dorbenex.persistenceManager.saveToDb(deserialized);
                    } catch (Exception ex) {
                        AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error deserializing ActivityEntry: " + serializedActivity, ex);
                    }
                    break;
                case SharedConstants.MSG_WEATHER_UPDATE:
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New Weather Received from Server App");
                    data = (Bundle) msg.obj;
                    String serializedWeather = data.getString("STRING_PAYLOAD");
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New serialized weather update received: " + serializedWeather);
                    try {
                        WeatherEntry deserialized = WeatherEntry.fromJsonString(serializedWeather);
                        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "WeatherEntry Successfully deserialized: " + deserialized.toString());
                        // Weather is saved before it is published, the reverse of the location and
                        // address order.
                        dorbenex.persistenceManager.saveToDb(deserialized);
                        dorbenex.observablePropertyManager.setValue(R.id.op_SmartWeather_CurLoc_Weather, deserialized);
                    } catch (Exception ex) {
                        AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error deserializing WeatherEntry.", ex);
                    }
                    break;
                case SharedConstants.MSG_PLACES_UPDATE:
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New Places Received from Server App");
                    data = (Bundle) msg.obj;
                    String serializedPlaces = data.getString("STRING_PAYLOAD");
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New serialized places update received: " + serializedPlaces);
                    // A new list is built for each message, so observers get a fresh list each
                    // time.
                    List<PlaceEntry> places = new ArrayList<PlaceEntry>();
                    try {
                        // A string that is not a valid JSON array goes to the outer catch, and
                        // nothing is saved or published.
                        JSONArray arr = new JSONArray(serializedPlaces);
                        for (int i = 0; i < arr.length(); i++) {
                            String place = arr.optString(i);
                            if (place != null) {
                                // A bad element is logged and skipped; for three elements with the
                                // middle one malformed, a list of two is saved and published.
                                try {
                                    places.add(PlaceEntry.fromJsonString(place));
                                } catch (Exception ex) {
                                    AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error deserializing PlaceEntry", ex);
                                }
                            }
                        }
                        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "Place Entries Successfully deserialized.");
                        // The list is saved and published even when every element failed and the
                        // list is empty.
                        dorbenex.persistenceManager.saveToDb(places);
                        dorbenex.observablePropertyManager.setValue(R.id.op_SmartPlaces, places);
                    } catch (Exception ex) {
                        AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error deserializing Place Entries.", ex);
                    }
                    break;
                case SharedConstants.MSG_PEOPLE_UPDATE:
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New People Received from Server App");
                    data = (Bundle) msg.obj;
                    String serializedPeople = data.getString("STRING_PAYLOAD");
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "New serialized people update received: " + serializedPeople);
                    List<PersonEntry> people = new ArrayList<PersonEntry>();
                    try {
                        JSONArray arr = new JSONArray(serializedPeople);
                        for (int i = 0; i < arr.length(); i++) {
                            String person = arr.optString(i);
                            if (person != null) {
                                try {
                                    people.add(PersonEntry.fromJsonString(person));
                                } catch (Exception ex) {
                                    AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error deserializing PersonEntry", ex);
                                }
                            }
                        }
                        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "Person Entries Successfully deserialized.");
                        // People are published but are not passed to persistenceManager.
                        dorbenex.observablePropertyManager.setValue(R.id.op_SmartPeople, people);
                    } catch (Exception ex) {
                        AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error deserializing People Entries.", ex);
                    }
                    break;
                case SharedConstants.MSG_STATUS_UPDATE:
                    // The status update is only logged; no state changes.
                    AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "Heartbeat from Service");
                    break;
            }
        }


    }

    /**
     * Method for sending a message to the Service
     *
     * @param msgId   message type, sent as the message's 'what' value
     * @param jsonStr optional string payload, may be null
     */
    void sendMessage(int msgId, String jsonStr) {
        // Inside the server app there is no binding, so the message is dropped without a log.
        if (isInsideServerApp()) return;

        // Messages sent before onServiceConnected or after a disconnect are logged and dropped,
        // not queued for later.
        if (!bound || serverMessenger == null) {
            AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "Attempt to send data failed: not bound to service. MessageID: " + msgId + ", data: " + jsonStr);
            return;
        }

        // Create and send a message to the service, using a supported 'what' value
        Message msg = Message.obtain(null, msgId, 0, 0);
        try {
            //set replyTo messenger on message
            msg.replyTo = replyMessenger;

            //create bundle for string payload to reside in
            Bundle payload;
            // With a null payload msg.obj stays null.
            if (jsonStr != null) {
                payload = new Bundle();
                payload.putString("STRING_PAYLOAD", jsonStr);
                msg.obj = payload;
            }

            //send message
            serverMessenger.send(msg);
        } catch (Exception ex) {
            AndroidUtils.logErr(IconPaths.DORBENEX_ServerApp, "Error sending data to server app. MessageID: " + msgId + ", data: " + jsonStr, ex);
        }
    }

    /**
     * Determines if this sdk already resides inside the server app. If so we don't need to bind to service.
     *
     * @return True if already inside Service App false otherwise.
     */
    boolean isInsideServerApp() {
        return application.getPackageName().equalsIgnoreCase(serverAppPackage);
    }

    /**
     * Determines if the Server App has been installed on the device
     *
     * @return True of server app is present false otherwise.
     */
    boolean isServerAppInstalled() {
        // On API 30 and later, the returned list only contains packages visible to this app.
        final PackageManager pm = application.getPackageManager();
        //get a list of installed apps.
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo p : packages) {
            if (p.packageName.equalsIgnoreCase(serverAppPackage))
                return true;
        }
        return false;
    }

    void connect() {
        AndroidUtils.log(IconPaths.DORBENEX_ServerApp, "Connecting to Server App...");
        // Setting the package makes the action resolve only in the server app, and Android 5.0 and
        // later require an explicit intent for bindService.
        Intent intent = new Intent("com.dorbenex.CONNECT_SERVER_APP");
        intent.setPackage(serverAppPackage);
        // BIND_AUTO_CREATE starts the service if needed; the connection callback arrives later, so
        // bound stays false until onServiceConnected runs.
        application.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends the unregister message, then releases the binding.
     */
    void disconnect() {
        // Unregister is sent first, while still bound; after the unbind, sendMessage would drop
        // it. Calling this without an active binding makes unbindService throw
        // IllegalArgumentException.
        sendUnregister();
        application.unbindService(serviceConnection);
        // Set here because onServiceDisconnected is not called for a deliberate unbind;
        // serverMessenger keeps its value, but sendMessage checks bound first.
        bound = false;
    }


}
