// Test helper: the SDK against the RPC stand-in, with the static state Robolectric keeps between tests reset, and
// the host's part: Android's for started services (Robolectric only records startService/stopService), the
// device's location, activity recognition and geocoder, and the companion server app.
package com.dorbenex.zen.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.SparseArray;

import com.dorbenex.smart.activity.ActivityHistory;
import com.dorbenex.smart.location.LocationHistory;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.rpcclient.NetUtils;
import com.dorbenex.zen.utlis.HistoryBuffer;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import stubserver.RpcStubServer;

/**
 * Starts the SDK against the stub server after clearing statics, and plays the host's side: it
 * delivers service commands, location fixes, activity results, geocoding and the server app's
 * binding.
 */
public final class TestSdk {

    /**
     * One person's JSON record; the people hook in the base test reads its token, "ann".
     */
    public static final String PERSON = "{\"appid\":\"app\",\"platform\":\"android\",\"lat\":\"47.61\",\"lon\":\"-122.34\","
            + "\"token\":\"ann\",\"jsonpayload\":\"\",\"useractivity\":\"Walking\",\"timestamp\":\"1700000000000\"}";

    public final Application app = RuntimeEnvironment.getApplication();
    public final RpcStubServer server;
    /**
     * Running services by class name, in start order; a service is created once and reused for
     * later commands until it is destroyed.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * Increments for each start command, so every command gets a new id, as Android would assign.
     */
    private int startId;

    /**
     * Points the network client's server URL at the stub, then clears statics, so each test starts
     * with no SDK instance.
     */
    public TestSdk() throws Exception {
        this(RpcStubServer.start());
        NetUtils.LiveServerUrl = server.baseUrl();
        resetStatics();
    }

    /** The host's part for an app already started on this stand-in. */
    public TestSdk(RpcStubServer server) {
        this.server = server;
    }

    /**
     * Robolectric keeps static state from one test to the next: the SDK's singletons, histories, local-event
     * listeners of screens an earlier test left open, and the invalid-key dialog's process-wide flag.
     */
    public static void resetStatics() throws Exception {
        // Sets each singleton's static "instance" field to null through reflection; the field name
        // must match or getDeclaredField throws.
        for (Class<?> owner : new Class<?>[]{Dorbenex.class, PersistenceManager.class, ServerAppManager.class}) {
            field(owner, "instance").set(null, null);
        }
        for (String anchor : new String[]{"lastWeatherLocation", "lastPlacesLocation", "lastPeopleLocation"}) {
            field(LocationHistory.class, anchor).set(null, null);
        }
        field(LocationHistory.class, "lastRefreshTimeMillis").set(null, 0L);
        ((HistoryBuffer<?>) field(LocationHistory.class, "locationBuffer").get(null)).clear();
        ActivityHistory.ACTIVITY_BUFFER.clear();
        ((SparseArray<?>) field(LocalEventsManager.class, "listeners").get(null)).clear();
        Class<?> dialogState = Class.forName("com.dorbenex.smart.base.ApiKeyDialogState");
        // The state is an enum, so the flag is a field of its first constant, reset to false.
        field(dialogState, "dialogShowing").set(dialogState.getEnumConstants()[0], false);
    }

    public Dorbenex start() {
        Dorbenex.start(app, new DorbenexConfig.Builder("TEST-KEY").build());
        return Dorbenex.getInstance();
    }

    public Object op(int propertyId) {
        return Dorbenex.getInstance().getObservablePropertyManager().getValue(propertyId, null);
    }

    /** Plays Android: delivers the start and stop commands sent (and stopSelf) until none is left. */
    @SuppressWarnings("unchecked")
    public void runServices() throws Exception {
        // Passes repeat while the previous one handled any intent; the idle between passes runs
        // work that may queue further starts or stops.
        for (boolean again = true; again; shadowOf(Looper.getMainLooper()).idle()) {
            again = false;
            // Stops are handled before starts in each pass.
            for (Intent stop; (stop = shadowOf(app).getNextStoppedService()) != null; again = true) {
                destroy(stop.getComponent().getClassName());
            }
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; again = true) {
                if (start.getComponent() == null) continue; // a binding: the bind-service shadow answers it
                // resolveService returns null for a service not declared in the manifest, which
                // fails the test with the intent named.
                assertNotNull("not in the manifest: " + start, app.getPackageManager().resolveService(start, 0));
                String name = start.getComponent().getClassName();
                // Created once and kept, so later commands reach the same instance, as they would
                // on a device.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create());
                }
                services.get(name).withIntent(start).startCommand(0, ++startId);
                // A service that called stopSelf during the command is destroyed at once and
                // created again on its next start.
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) destroy(name);
            }
        }
    }

    private void destroy(String name) {
        // A stop for a service that is not running finds nothing and is ignored.
        ServiceController<? extends Service> running = services.remove(name);
        if (running != null) running.destroy();
    }

    /** Plays the device: a fix 30 s after the last one (the location request's minimum interval). */
    public void fix(double lat, double lon) {
        // Advances the looper clock 30 s, then stamps the fix with the current wall and elapsed
        // times so it is not seen as stale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered to the listeners registered on LocationManager; the idle then runs what they
        // posted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays activity recognition: a result sent to the PendingIntent the service gave it. */
    public void detect(int type, int confidence) throws Exception {
        // The result carries the detected type and confidence, stamped with both current clocks.
        ActivityRecognition.ActivityRecognitionApi.getUpdatesIntent().send(app, 0, new Intent().putExtra(
                ActivityRecognitionResult.EXTRA_ACTIVITY_RESULT, new ActivityRecognitionResult(
                        new DetectedActivity(type, confidence), System.currentTimeMillis(), SystemClock.elapsedRealtime())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's geocoding backend: one address at the position asked for. */
    @Implements(Geocoder.class)
    public static class TestGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // max is ignored; for any position there is one US address, locality "Seattle", at the
            // requested coordinates.
            Address address = new Address(Locale.US);
            address.setLocality("Seattle");
            address.setLatitude(lat);
            address.setLongitude(lon);
            return List.of(address);
        }
    }

    /** Installs the companion server app; its binding answers with a messenger that keeps what it receives. */
    public ServerApp installServerApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dorbenex.serverapp";
        // Installed so the package is known to the package manager.
        shadowOf(app.getPackageManager()).installPackage(info);
        ServerApp serverApp = new ServerApp();
        // Only an intent with this action and package binds, and it receives the ServerApp
        // messenger's binder; the component's class name is only a label.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dorbenex.CONNECT_SERVER_APP").setPackage(info.packageName),
                new ComponentName(info.packageName, "ServerAppService"), new Messenger(serverApp).getBinder());
        return serverApp;
    }

    /**
     * Receives on the main looper, so what clients send is recorded when the test idles it.
     */
    public static final class ServerApp extends Handler {
        public final List<Message> received = new ArrayList<>();

        ServerApp() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles a message after handleMessage returns, which
            // would clear its replyTo.
            received.add(Message.obtain(msg));
        }

        /** Sends the client that registered last a message with this STRING_PAYLOAD. */
        public void push(int what, String payload) throws Exception {
            // Sends a message with the given code and a bundle holding the payload under
            // "STRING_PAYLOAD".
            Message msg = Message.obtain(null, what);
            msg.obj = new Bundle();
            ((Bundle) msg.obj).putString("STRING_PAYLOAD", payload);
            // Replies to the most recent message's replyTo; with nothing received yet the index is
            // -1 and get throws.
            received.get(received.size() - 1).replyTo.send(msg);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void stop() throws Exception {
        try {
            // Reads the static field so cleanup runs only if start ran in this test.
            if (field(Dorbenex.class, "instance").get(null) != null) {
                Dorbenex.getInstance().stopSmartServices();
                // Pending starts are discarded so runServices below delivers only the stops from
                // stopSmartServices.
                shadowOf(app).clearStartedServices();
                runServices();
                // Keys are copied because destroy removes entries from the map during the loop.
                new ArrayList<>(services.keySet()).forEach(this::destroy);
                Dorbenex.getInstance().stopAlarm();
                Dorbenex.getInstance().getNetClient().shutdown();
                Dorbenex.getInstance().getDbManager().close();
            }
        } finally {
            // In finally, so the server stops even if the SDK shutdown throws.
            server.stop();
        }
    }

    /**
     * Polls with the main looper idled and a 10 ms sleep so background threads can progress; after
     * 30 s it fails, and the message includes the latest toast text.
     */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // as long as the app's own requests wait for an answer (BaseService's timeout)
        long deadline = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; latest toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Opens a declared field of any visibility, including private statics read with a null owner.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
