// Test helper: the SDK started against the RPC stand-in, with the process-wide state Robolectric keeps between
// tests reset; and the host's part: Android's for the services the SDK starts (Robolectric only records
// startService/stopService: here they are created, given their start commands and destroyed), the device's
// location, activity recognition and geocoder, and the companion server app.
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

import com.dorbenex.smart.activity.ActivityHistory;
import com.dorbenex.smart.location.LocationHistory;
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
import org.robolectric.shadows.ShadowApplication;

import stubserver.RpcStubServer;

public final class TestSdk {

    public final Application app = RuntimeEnvironment.getApplication();
    public final RpcStubServer server;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    public TestSdk() throws Exception {
        server = RpcStubServer.start();
        NetUtils.LiveServerUrl = server.baseUrl();
        // singletons and histories are static: Robolectric keeps them from one test to the next
        setStatic(Dorbenex.class, "instance", null);
        setStatic(PersistenceManager.class, "instance", null);
        setStatic(ServerAppManager.class, "instance", null);
        for (String anchor : new String[]{"lastWeatherLocation", "lastPlacesLocation", "lastPeopleLocation"}) {
            setStatic(LocationHistory.class, anchor, null);
        }
        setStatic(LocationHistory.class, "lastRefreshTimeMillis", 0L);
        ((HistoryBuffer<?>) getStatic(LocationHistory.class, "locationBuffer")).clear();
        ActivityHistory.ACTIVITY_BUFFER.clear();
    }

    public Dorbenex start() {
        Dorbenex.start(app, new DorbenexConfig.Builder("TEST-KEY").build());
        return Dorbenex.getInstance();
    }

    public Object op(int propertyId) {
        return Dorbenex.getInstance().getObservablePropertyManager().getValue(propertyId, null);
    }

    /** Plays Android: delivers the SDK's start and stop commands (and stopSelf) until none is left, then idles. */
    @SuppressWarnings("unchecked")
    public void runServices() throws Exception {
        ShadowApplication system = shadowOf(app);
        for (boolean again = true; again; ) {
            again = false;
            for (Intent stop; (stop = system.getNextStoppedService()) != null; again = true) {
                destroy(stop.getComponent().getClassName());
            }
            for (Intent start; (start = system.getNextStartedService()) != null; again = true) {
                if (start.getComponent() == null) continue; // a binding: the bind-service shadow answers it
                assertNotNull("not in the manifest: " + start, app.getPackageManager().resolveService(start, 0));
                String name = start.getComponent().getClassName();
                ServiceController<? extends Service> running = services.get(name);
                if (running == null) {
                    running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), start).create();
                    services.put(name, running);
                }
                running.withIntent(start).startCommand(0, ++startId);
                if (shadowOf(running.get()).isStoppedBySelf()) {
                    destroy(name);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void destroy(String name) {
        ServiceController<? extends Service> running = services.remove(name);
        if (running != null) {
            running.destroy();
        }
    }

    /** Plays the device: a fix 30 s after the last one (the location request's minimum interval). */
    public void fix(double lat, double lon) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays activity recognition: a result sent to the PendingIntent the activity service gave it. */
    public void detect(int type, int confidence) throws Exception {
        Intent result = new Intent().putExtra(ActivityRecognitionResult.EXTRA_ACTIVITY_RESULT, new ActivityRecognitionResult(
                new DetectedActivity(type, confidence), System.currentTimeMillis(), SystemClock.elapsedRealtime()));
        ActivityRecognition.ActivityRecognitionApi.getUpdatesIntent().send(app, 0, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The geocoding backend of the device: one address at the position asked for. */
    @Implements(Geocoder.class)
    public static class TestGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, String.format(Locale.US, "%.4f, %.4f", lat, lon));
            address.setLocality("Seattle");
            address.setLatitude(lat);
            address.setLongitude(lon);
            return List.of(address);
        }
    }

    /** Installs the companion server app and answers its binding with this messenger; keeps what it receives. */
    public ServerApp installServerApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.dorbenex.serverapp";
        shadowOf(app.getPackageManager()).installPackage(info);
        ServerApp serverApp = new ServerApp();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dorbenex.CONNECT_SERVER_APP").setPackage(info.packageName),
                new ComponentName(info.packageName, "ServerAppService"), new Messenger(serverApp).getBinder());
        return serverApp;
    }

    /** One person as the server app sends it. */
    public static final String PERSON = "{\"appid\":\"app\",\"platform\":\"android\",\"lat\":\"47.61\",\"lon\":\"-122.34\","
            + "\"token\":\"ann\",\"jsonpayload\":\"\",\"useractivity\":\"Walking\",\"timestamp\":\"1700000000000\"}";

    public static final class ServerApp extends Handler {
        public final List<Message> received = new ArrayList<>();

        ServerApp() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }

        /** Sends a message to the client that registered last, with its STRING_PAYLOAD. */
        public void push(int what, String payload) throws Exception {
            Message msg = Message.obtain(null, what);
            Bundle data = new Bundle();
            data.putString("STRING_PAYLOAD", payload);
            msg.obj = data;
            received.get(received.size() - 1).replyTo.send(msg);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public void stop() throws Exception {
        try {
            if (getStatic(Dorbenex.class, "instance") != null) {
                Dorbenex.getInstance().stopSmartServices();
                shadowOf(app).clearStartedServices();
                runServices();
                for (String name : services.keySet().toArray(new String[0])) {
                    destroy(name);
                }
                Dorbenex.getInstance().stopAlarm();
                Dorbenex.getInstance().getNetClient().shutdown();
                Dorbenex.getInstance().getDbManager().close();
            }
        } finally {
            server.stop();
        }
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Object getStatic(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
