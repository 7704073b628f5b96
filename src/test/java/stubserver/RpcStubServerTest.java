// Test of the stand-in for the SDK's RPC server (stubs/server, loopback only): the wire format the SDK's client reads.
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Test;

public class RpcStubServerTest {

    private final RpcStubServer server;

    public RpcStubServerTest() throws IOException {
        server = RpcStubServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void weatherupdateAnswersTheNearestPlaceAndTheKeyIsRefused() throws IOException {
        JsonObject brooklyn = JsonParser.parseString(post("method=weatherupdate&lat=40.6782&lon=-73.9442&pin=p&cellidkey=")).getAsJsonObject();
        JsonObject versailles = JsonParser.parseString(post("method=weatherupdate&lat=48.8049&lon=2.1204&pin=p&cellidkey=")).getAsJsonObject();

        assertEquals("New York", city(brooklyn));
        assertEquals("Paris", city(versailles));
        // Eiffel Tower, 14.06 km from the Versailles position
        assertEquals("8.74", versailles.getAsJsonArray("wikiarticles").get(0).getAsJsonObject().get("currentdistance_mi").getAsString());
        assertTrue(brooklyn.getAsJsonObject("currentconditions").get("temperatureValue").getAsJsonPrimitive().isString());

        assertEquals("false", post("method=isapikeyvalid&apikey=" + URLEncoder.encode("ANY KEY", StandardCharsets.UTF_8)));
        assertEquals("ANY KEY", server.calls().get(2).fields().get("apikey"));
        assertEquals("!!Error!!unknown method", post("method=nosuch"));
    }

    private static String city(JsonObject report) {
        return report.getAsJsonObject("address").get("addressLine1").getAsString();
    }

    private String post(String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/secure/rpc/").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = new GZIPInputStream(c.getInputStream())) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
