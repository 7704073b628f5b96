// WebmethodsStub calls through NetClient to the RPC stand-in: an error body takes the error path; calls keep one
// HTTP client.
package com.dorbenex.rpcconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adapters.weatherapp.WeatherReport;

import com.dorbenex.zen.core.TestSdk;
import com.dorbenex.zen.rpcclient.NetClient;
import com.dorbenex.zen.rpcclient.NetClientWithoutExecutor;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets a fresh TestSdk and a NetClientWithoutExecutor on its app. Both are shut down
 * afterwards, so no client or server outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class WebmethodsStubTest {

    private TestSdk sdk;
    private NetClient client;
    /**
     * The assertions read these lists right after weatherupdate returns, without waiting, so both
     * callbacks must have run by then.
     */
    private final List<WeatherReport> reports = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();

    private final WebmethodsStub.NetCallback_weatherupdate callback = new WebmethodsStub.NetCallback_weatherupdate() {
        @Override
        public void ok_inBGT(WeatherReport result) {
            reports.add(result);
        }

        @Override
        public void error_inBGT(Exception e) {
            errors.add(e);
        }
    };

    @Before
    public void setUp() throws Exception {
        sdk = new TestSdk();
        client = new NetClientWithoutExecutor(sdk.app);
    }

    @After
    public void tearDown() throws Exception {
        client.shutdown();
        sdk.stop();
    }

    @Test
    public void anErrorBodyTakesTheErrorPath() {
        // The latitude is empty while the longitude is given. The test expects only the error
        // callback, with a message starting with the "!!Error!!" marker.
        WebmethodsStub.weatherupdate("", "2.3522", "pin", "", client, callback);

        assertTrue(errors.get(0).getMessage().startsWith("!!Error!!"));
        assertEquals(List.of(), reports);
    }

    @Test
    public void callsWithinTheHourShareOneHttpClient() {
        WebmethodsStub.weatherupdate("47.6062", "-122.3321", "pin", "", client, callback);
        // The client's httpClient is captured after the first call so that assertSame can compare
        // identity after the second.
        Object first = client.httpClient;
        WebmethodsStub.weatherupdate("47.6062", "-122.3321", "pin", "", client, callback);

        assertSame(first, client.httpClient);
        // Both calls must succeed, one report each.
        assertEquals(2, reports.size());
    }
}
