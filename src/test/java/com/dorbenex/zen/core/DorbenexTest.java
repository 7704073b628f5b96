// SDK start, the API-key check against the RPC stand-in, local events through LifecycleHelper, a snapshot
// post.
package com.dorbenex.zen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import com.dorbenex.R;
import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.core.localevent.LocalEventsManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zen.rpc.json.me.JSONObject;

/**
 * Each test builds its own TestSdk, which resets the SDK's statics and starts a stub server;
 * tearDown stops both.
 */
@RunWith(RobolectricTestRunner.class)
public class DorbenexTest {

    /**
     * The same Application instance that TestSdk starts the SDK on, since both come from
     * RuntimeEnvironment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TestSdk sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new TestSdk();
    }

    @After
    public void tearDown() throws Exception {
        sdk.stop();
    }

    @Test
    public void startBuildsEveryManagerArmsTheAlarmAndRecordsAppStart() throws Exception {
        // Starts with the key "TEST-KEY", which the snapshot and the server call are checked
        // against below.
        Dorbenex dorbenex = sdk.start();

        assertNotNull(dorbenex.getNetClient());
        assertNotNull(dorbenex.getObservablePropertyManager());
        assertNotNull(dorbenex.getPopManager());
        assertNotNull(dorbenex.getDbManager());
        assertNotNull(dorbenex.getPersistenceManager());
        assertNotNull(dorbenex.getServiceManager());
        // The stored instrumentation is JSON; its first usage entry must be app_start and it
        // carries the configured key.
        JSONObject snapshot = new JSONObject(DorbenexUtils.getInstrumentationString(app));
        assertEquals("app_start", snapshot.getJSONArray("app_usage_payloads").getJSONObject(0).getString("event"));
        assertEquals("TEST-KEY", snapshot.getString("api_key"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm may be set after start returns, so the test polls instead of asserting at
        // once.
        TestSdk.idleUntil(() -> shadowOf(alarms).getNextScheduledAlarm() != null);
    }

    @Test
    public void theStandInRefusesTheKeyAndTheInvalidKeyPathRuns() throws Exception {
        List<String> received = new ArrayList<>();
        // Registered before start so the refusal cannot arrive unheard; unregistered in finally so
        // it does not outlive a failing test.
        LocalEventsListener listener = new LocalEventsListener(R.id.evt_invalid_api_key, "test") {
            @Override
            public void onReceive(String stringPayload, Object objectPayload) {
                received.add(stringPayload);
            }
        };
        LocalEventsManager.register(listener);
        try {
            sdk.start();
            TestSdk.idleUntil(() -> !received.isEmpty());
        } finally {
            LocalEventsManager.unregister(listener);
        }

        // Three effects of one refusal: the stored flag, a toast, and the server having been asked
        // with this test's key.
        assertFalse(DorbenexUtils.isApiKeyValid());
        assertEquals("Invalid API Key", ShadowToast.getTextOfLatestToast());
        // Finds the first call whose method is "isapikeyvalid" and reads its "apikey" field; get()
        // throws if no such call was made.
        assertEquals("TEST-KEY", sdk.server.calls().stream()
                .filter(c -> "isapikeyvalid".equals(c.method())).findFirst().get().fields().get("apikey"));
    }

    @Test
    public void aLocalEventReachesALifecycleHelperListenerUntilOnDestroy() throws Exception {
        sdk.start();
        List<Object> received = new ArrayList<>();
        // The helper is created and then onCreate is called before resources are added, following
        // the order of a screen's lifecycle.
        LifecycleHelper helper = new LifecycleHelper("test", Dorbenex.getInstance(), app);
        helper.onCreate();
        // Added as a resource, the listener lives until the helper's onDestroy.
        helper.addResource(new LocalEventsListener(R.id.evt_people_movement, "test") {
            @Override
            public void onReceive(String stringPayload, Object objectPayload) {
                received.add(objectPayload);
            }
        });

        // Fired from another thread and joined; the payload still reaches the listener only after
        // the main looper is idled.
        Thread firing = new Thread(() -> LocalEventsManager.fireEvent(app, R.id.evt_people_movement, "moved", "first"));
        firing.start();
        firing.join();
        TestSdk.idleUntil(() -> !received.isEmpty());
        // Removes the listener, so the second event below has nobody to reach.
        helper.onDestroy();
        LocalEventsManager.fireEvent(app, R.id.evt_people_movement, "moved", "second");
        shadowOf(Looper.getMainLooper()).idle();

        // Only "first" is present: the second event was fired after onDestroy.
        assertEquals(List.of("first"), received);
    }

    @Test
    public void aSnapshotIsPostedAsUtf8() throws Exception {
        List<String> bodies = new ArrayList<>();
        // Port 0 lets the system choose a free port on loopback, and that port is read back into
        // the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The body is stored before the response is sent, so it is already recorded when the
            // client reads "ok".
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // 2 is the byte length of "ok", written just after.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            // Both characters are outside ASCII (2 and 3 bytes in UTF-8), so any other encoding on
            // the way out would fail the decode below.
            DorbenexUtils.sendSnapshot(new JSONObject().put("name", "Zo\u00eb \u674e"),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        } finally {
            server.stop(0);
        }

        // The body is decoded as UTF-8 and parsed, so the name must arrive unchanged.
        assertEquals("Zo\u00eb \u674e", new JSONObject(bodies.get(0)).getString("name"));
    }
}
