// Stand-in for the SDK's RPC server (NetUtils.LiveServerUrl + "/secure/rpc/"), loopback only, state in memory.
// POST form fields "method" plus the method's arguments; answers gzip-compressed UTF-8 text (no Content-Encoding):
// a JSON object of strings, a raw text, or "!!Error!!...".
// Weather and places come from the data files beside this class (RpcData), by the request's position.
// isapikeyvalid, the SDK's licence check, always refuses.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPOutputStream;

public final class RpcStubServer {

    /** One request that reached the server: its method and all its fields (method included). */
    public record Call(String method, Map<String, String> fields) { }

    private static final String ERROR = "!!Error!!";
    /** The methods answered, with their required fields. */
    private static final Map<String, List<String>> REQUIRED = Map.of(
            "isapikeyvalid", List.of("apikey"),
            "smartpeople", List.of(),
            "weatherupdate", List.of("lat", "lon"),
            "placesearch", List.of("searchterm"),
            "android_sdk_snapshot", List.of("payload"));

    private final HttpServer http;
    private final RpcData data = new RpcData();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final List<String> snapshots = new CopyOnWriteArrayList<>();
    private volatile CountDownLatch held = new CountDownLatch(0);

    private RpcStubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/secure/rpc/", this::handle);
        http.start();
    }

    public static RpcStubServer start() throws IOException {
        return new RpcStubServer();
    }

    /** "http://127.0.0.1:PORT": the value for NetUtils.LiveServerUrl. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        held.countDown();
        http.stop(0);
    }

    /** Holds every answer until the returned latch is counted down: a test's way to have the server answer late. */
    public CountDownLatch hold() {
        held = new CountDownLatch(1);
        return held;
    }

    /** Every request so far, oldest first. */
    public List<Call> calls() {
        return List.copyOf(calls);
    }

    /** The payloads of android_sdk_snapshot, oldest first. */
    public List<String> snapshots() {
        return List.copyOf(snapshots);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            held.await();
            Map<String, String> fields = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            calls.add(new Call(fields.get("method"), fields));
            byte[] body = gzip(answer(fields.get("method"), fields).getBytes(StandardCharsets.UTF_8));
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private String answer(String method, Map<String, String> f) {
        if (method == null || !REQUIRED.containsKey(method)) return ERROR + "unknown method";
        for (String n : REQUIRED.get(method)) {
            if (f.get(n) == null || f.get(n).isBlank()) return ERROR + "missing field " + n;
        }
        try {
            switch (method) {
                case "isapikeyvalid":
                    return "false";
                case "smartpeople":
                    return ERROR + "invalid api key";
                case "weatherupdate":
                    return data.weatherReport(Double.parseDouble(f.get("lat")), Double.parseDouble(f.get("lon"))).toString();
                case "placesearch": {
                    JsonObject term = JsonParser.parseString(f.get("searchterm")).getAsJsonObject();
                    String types = term.has("types") ? term.get("types").getAsString() : "";
                    return data.placeSearch(term.get("lat").getAsDouble(), term.get("lon").getAsDouble(),
                            term.get("radius").getAsDouble(),
                            types.isBlank() ? null : Arrays.asList(types.split("\\s*,\\s*"))).toString();
                }
                default: // android_sdk_snapshot
                    snapshots.add(f.get("payload"));
                    return "true";
            }
        } catch (RuntimeException e) {
            return ERROR + "bad request: " + e;
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream gz = new GZIPOutputStream(out)) {
            gz.write(bytes);
        }
        return out.toByteArray();
    }
}
