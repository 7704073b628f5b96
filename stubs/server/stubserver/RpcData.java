// Data of the stand-in for the SDK's RPC server (RpcStubServer, loopback only): builds the WeatherReport and
// SearchResults answers from the data files beside this class, by position, with every scalar as a JSON string.
//
// weather-places.json: a list of places, each
//   {name, lat, lon, timezone, address:{addressLine1, addressLine2, postalcode, countryCode, fulladdress},
//    current:{englishunits, icon, description, temp, feelsLike, dewpoint, humidity, wind, windDir, gust, pressure, rain,
//             high, highTime "HH:mm", low, lowTime, sunrise, sunset, uv},
//    forecast:[{day, dayLong, hi, dayIcon, night, nightLong, lo, nightIcon}]  (a day without "day" or "night" lacks that part),
//    wiki:[WikiArticle without currentdistance_mi], theaters:[MovieTheater without currentdistance_mi]}
//   Times of day are local to the timezone and dated today; currentdistance_mi is measured from the request.
// places.json: a list of {name, lat, lon, types:[..], vicinity, postalcode, countryCode}; a place's id is "place-<index>".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class RpcData {

    private static final double EARTH_RADIUS_M = 6371008.8;
    private static final double METRES_PER_MILE = 1609.344;

    private final JsonArray weatherPlaces = load("weather-places.json");
    private final JsonArray places = load("places.json");

    private static JsonArray load(String name) {
        try (InputStream in = RpcData.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("stub data not on the class path: stubserver/" + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** WeatherReport of the weather place nearest to (lat, lon). */
    JsonObject weatherReport(double lat, double lon) {
        JsonObject place = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : weatherPlaces) {
            JsonObject p = e.getAsJsonObject();
            double d = distanceM(lat, lon, num(p, "lat"), num(p, "lon"));
            if (d < best) { best = d; place = p; }
        }
        ZoneId zone = ZoneId.of(place.get("timezone").getAsString());
        JsonObject c = place.getAsJsonObject("current");
        boolean en = c.get("englishunits").getAsBoolean();

        JsonObject report = new JsonObject();
        report.add("currentconditions", current(c, en, zone));
        JsonArray days = new JsonArray();
        for (JsonElement d : place.getAsJsonArray("forecast")) days.add(day(d.getAsJsonObject(), en));
        report.add("weeklyforecast", days);
        JsonObject address = strings(place.getAsJsonObject("address")).getAsJsonObject();
        address.addProperty("lat", str(place, "lat"));
        address.addProperty("lon", str(place, "lon"));
        address.addProperty("countryiconUrl", "");
        report.add("address", address);
        report.add("wikiarticles", withDistance(place.getAsJsonArray("wiki"), "lon", lat, lon));
        report.add("ads", new JsonArray());
        report.add("theaters", withDistance(place.getAsJsonArray("theaters"), "lng", lat, lon));
        report.addProperty("isTrial", "false");
        return report;
    }

    /** SearchResults: one WeatherReport-shaped entry per place within radiusM, nearest first, of any of types (all when null). */
    JsonObject placeSearch(double lat, double lon, double radiusM, List<String> types) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            boolean typeOk = types == null;
            for (JsonElement t : p.getAsJsonArray("types")) typeOk |= types != null && types.contains(t.getAsString());
            if (typeOk && distanceM(lat, lon, num(p, "lat"), num(p, "lon")) <= radiusM) found.add(p);
        }
        found.sort(Comparator.comparingDouble(p -> distanceM(lat, lon, num(p, "lat"), num(p, "lon"))));
        JsonArray ray = new JsonArray();
        for (JsonObject p : found) {
            JsonObject address = new JsonObject();
            address.addProperty("addressLine1", str(p, "name"));
            address.addProperty("addressLine2", "place-" + places.asList().indexOf(p));
            address.addProperty("fulladdress", str(p, "vicinity"));
            address.addProperty("lat", str(p, "lat"));
            address.addProperty("lon", str(p, "lon"));
            address.addProperty("postalcode", str(p, "postalcode"));
            address.addProperty("countryCode", str(p, "countryCode"));
            JsonObject report = new JsonObject();
            report.add("address", address);
            report.add("weeklyforecast", new JsonArray());
            report.add("wikiarticles", new JsonArray());
            report.add("ads", new JsonArray());
            report.add("theaters", new JsonArray());
            report.addProperty("isTrial", "false");
            ray.add(report);
        }
        JsonObject results = new JsonObject();
        results.add("weatherRay", ray);
        return results;
    }

    private static JsonObject current(JsonObject c, boolean en, ZoneId zone) {
        String deg = en ? "°F" : "°C", speed = en ? " mph" : " km/h";
        JsonObject o = new JsonObject();
        o.addProperty("englishunits", String.valueOf(en));
        o.addProperty("iconCode", str(c, "icon"));
        o.addProperty("iconResIdStr", str(c, "icon"));
        o.addProperty("iconStr", "");
        o.addProperty("descriptionStr", str(c, "description"));
        o.addProperty("windNormalValue", str(c, "wind"));
        o.addProperty("windNormalShortStr", str(c, "wind") + speed);
        o.addProperty("windNormalStr", str(c, "windDir") + " " + str(c, "wind") + speed);
        o.addProperty("windGustValue", str(c, "gust"));
        o.addProperty("windGustShortStr", str(c, "gust") + speed);
        o.addProperty("windGustStr", "Gusts " + str(c, "gust") + speed);
        o.addProperty("observationTime", String.valueOf(System.currentTimeMillis() / 60000 * 60000));
        o.addProperty("rainTodayValue", str(c, "rain"));
        o.addProperty("rainTodayStr", str(c, "rain") + (en ? " in" : " mm"));
        valueAndStr(o, "temperature", c, "temp", deg);
        valueAndStr(o, "dewpointTemperature", c, "dewpoint", deg);
        valueAndStr(o, "humidity", c, "humidity", "%");
        valueAndStr(o, "feelsLikeTemperature", c, "feelsLike", deg);
        valueAndStr(o, "pressure", c, "pressure", en ? " inHg" : " hPa");
        valueAndStr(o, "temperatureHigh", c, "high", deg);
        valueAndStr(o, "temperatureLow", c, "low", deg);
        o.addProperty("sunriseTime", today(c, "sunrise", zone));
        o.addProperty("sunsetTime", today(c, "sunset", zone));
        o.addProperty("temperatureHighTime", today(c, "highTime", zone));
        o.addProperty("temperatureLowTime", today(c, "lowTime", zone));
        o.addProperty("uvIndex", str(c, "uv"));
        return o;
    }

    private static JsonObject day(JsonObject d, boolean en) {
        String deg = en ? "°F" : "°C";
        JsonObject o = new JsonObject();
        o.addProperty("englishunits", String.valueOf(en));
        o.addProperty("day_is_null", String.valueOf(!d.has("day")));
        o.addProperty("night_is_null", String.valueOf(!d.has("night")));
        if (d.has("day")) {
            o.addProperty("day_hiVal", str(d, "hi"));
            o.addProperty("day_hiStr", str(d, "hi") + deg);
            o.addProperty("day_shortPrediction", str(d, "day"));
            o.addProperty("day_longPrediction", str(d, "dayLong"));
            o.addProperty("day_IconCode", str(d, "dayIcon"));
            o.addProperty("day_iconResIdStr", str(d, "dayIcon"));
            o.addProperty("day_iconUrl", "");
        }
        if (d.has("night")) {
            o.addProperty("night_loVal", str(d, "lo"));
            o.addProperty("night_loStr", str(d, "lo") + deg);
            o.addProperty("night_shortPrediction", str(d, "night"));
            o.addProperty("night_longPrediction", str(d, "nightLong"));
            o.addProperty("night_IconCode", str(d, "nightIcon"));
            o.addProperty("night_iconResIdStr", str(d, "nightIcon"));
            o.addProperty("night_iconUrl", "");
        }
        return o;
    }

    private static JsonArray withDistance(JsonArray items, String lonKey, double lat, double lon) {
        JsonArray out = strings(items).getAsJsonArray();
        for (JsonElement e : out) {
            JsonObject o = e.getAsJsonObject();
            double mi = distanceM(lat, lon, num(o, "lat"), num(o, lonKey)) / METRES_PER_MILE;
            o.addProperty("currentdistance_mi", String.format(Locale.US, "%.2f", mi));
        }
        return out;
    }

    private static void valueAndStr(JsonObject o, String key, JsonObject c, String from, String unit) {
        o.addProperty(key + "Value", str(c, from));
        o.addProperty(key + "Str", str(c, from) + unit);
    }

    /** Epoch ms of today's "HH:mm" in zone. */
    private static String today(JsonObject c, String key, ZoneId zone) {
        LocalTime t = LocalTime.parse(str(c, key));
        return String.valueOf(LocalDate.now(zone).atTime(t).atZone(zone).toInstant().toEpochMilli());
    }

    /** A deep copy with every scalar as a JSON string. */
    private static JsonElement strings(JsonElement e) {
        if (e.isJsonPrimitive()) return new JsonPrimitive(e.getAsString());
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(strings(x)));
            return a;
        }
        JsonObject o = new JsonObject();
        e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), strings(x.getValue())));
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static double num(JsonObject o, String key) {
        return Double.parseDouble(str(o, key));
    }

    /** Great-circle (haversine) distance in metres. */
    static double distanceM(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
