// Observable properties in memory and persistent ones over SQLite.
package com.dorbenex.zen.core.observableprops;

import static com.dorbenex.zen.core.TestSdk.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dorbenex.R;
import com.dorbenex.zen.core.db.DbManager;
import com.dorbenex.zen.rpcclient.NetClientWithoutExecutor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zen.rpc.json.me.JSONObject;

/**
 * Builds the managers directly on the main-looper handler, without starting the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class ObservablePropertiesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Handler main = new Handler(Looper.getMainLooper());

    @Test
    public void aValueSetOnAnyThreadReachesTheListenerOnTheMainThread() throws Exception {
        ObservablePropertyManager manager = new ObservablePropertyManager(main, app);
        List<Object> values = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // Nulls are skipped so that only the value set below is recorded, together with the thread
        // it was delivered on.
        manager.addPropertyChangeObserver(new ObservablePropertyListener(R.id.op_SmartLocation_HighAccuracy, "test") {
            @Override
            public void onChange(int propertyId, Object value) {
                if (value != null) {
                    values.add(value);
                    threads.add(Thread.currentThread());
                }
            }
        }, null);

        // Set from another thread and joined; the change only reaches the listener once the main
        // looper is idled.
        Thread setter = new Thread(() -> manager.setValue(R.id.op_SmartLocation_HighAccuracy, Boolean.TRUE));
        setter.start();
        setter.join();
        idleUntil(() -> !values.isEmpty());

        assertEquals(List.of(Boolean.TRUE), values);
        // The delivering thread must be the main looper's thread, not the setter's.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void aPersistentValueSurvivesANewManagerOverTheSameDatabase() {
        // The first manager writes through its own DbManager; the second opens a new DbManager on
        // the same app, so it reads the same stored database.
        new PersistentObservablePropertyManager(main, app, new DbManager(app), new NetClientWithoutExecutor(app))
                .setValue(R.id.op_SmartLocation_Address, new JSONObject().put("city", "Paris"));

        PersistentObservablePropertyManager again =
                new PersistentObservablePropertyManager(main, app, new DbManager(app), new NetClientWithoutExecutor(app));

        // getValue with a null default returns the stored JSON object, so "city" reads back as
        // "Paris".
        assertEquals("Paris", again.getValue(R.id.op_SmartLocation_Address, null).getString("city"));
    }
}
