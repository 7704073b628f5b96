/*
 * Checks the generated JSON adapters against sample server text. It reads a full reply and its
 * nested objects through typed getters. It round-trips every sample type through fromJSONArray,
 * toJSONArray and the indented text form. It also covers missing or null keys, and input that must
 * read as null. One shared table of class and text pairs drives the reflective tests, so each
 * adapter is reached through the same static method names.
 */
package adapters;

import static org.junit.Assert.*;

import adapters.ads.AdAdapter;
import adapters.flixter.MovieTheaterAdapter;
import adapters.geochirps.ChirpAdapter;
import adapters.geonames.PersonAdapterList;
import adapters.task.LatLngAdapter;
import adapters.weatherapp.SearchResults;
import adapters.weatherapp.WeatherReport;
import adapters.weatherbug.CurrentWeatherAdapter;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import org.junit.Test;
import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONObject;

public class AdaptersTest {
    /** A weatherupdate reply as the server sends it: every scalar a string, dates epoch-ms strings. */
    private static final String REPORT = "{\"isTrial\":\"false\",\"currentconditions\":{\"englishunits\":\"true\","
            + "\"temperatureStr\":\"71 F\",\"observationTime\":\"1700000000000\"},"
            + "\"weeklyforecast\":[{\"day_hiStr\":\"75\"},{\"day_hiStr\":\"68\",\"night_is_null\":\"true\"}],"
            + "\"address\":{\"fulladdress\":\"1 Main St\",\"lat\":\"38.9\",\"lon\":\"-77.3\"},"
            + "\"wikiarticles\":[{\"title\":\"Reston\",\"currentdistance_mi\":\"0.4\"}],\"ads\":[],"
            + "\"theaters\":[{\"name\":\"Cine\",\"showtimes\":[{\"name\":\"Film\",\"futureshowtimes\":[{\"time\":\"7:30pm\"}]}]}]}";

    /**
     * Each row pairs an adapter class with one JSON object text, and the reflective tests call
     * that class's static methods by name. Row order matters: serverReplyReadsAsTypedParts reads
     * row 2 as the PersonAdapterList sample.
     */
    private static final Object[][] SAMPLES = {
        {WeatherReport.class, REPORT},
        {SearchResults.class, "{\"weatherRay\":[" + REPORT + "]}"},
        {PersonAdapterList.class, "{\"personRay\":[{\"token\":\"t1\",\"lat\":\"1.5\",\"timestamp\":\"1700000000000\"}]}"},
        {MovieTheaterAdapter.class, "{\"name\":\"Cine\",\"lat\":\"38.9\",\"showtimes\":[{\"name\":\"Film\"}]}"},
        {ChirpAdapter.class, "{\"uid\":\"7\",\"title\":\"hi\",\"creationdate\":\"1000\",\"fulladdress\":{\"lat\":\"1\"}}"},
        {AdAdapter.class, "{\"uid\":\"a1\",\"url\":\"http://ads.example/\"}"},
        {LatLngAdapter.class, "{\"lat\":\"38.9\",\"lng\":\"-77.3\",\"provider\":\"gps\"}"},
    };

    @Test
    public void serverReplyReadsAsTypedParts() throws Exception {
        WeatherReport r = WeatherReport.transformFromString(REPORT);
        CurrentWeatherAdapter cc = r.get_currentconditions();
        // The englishunits value keeps its raw text "true" for toString, and also answers
        // booleanValue() as true.
        assertEquals("true", cc.get_englishunits().toString());
        assertTrue(cc.get_englishunits().booleanValue());
        // The epoch-ms string "1700000000000" is turned into a Date of exactly that many
        // milliseconds.
        assertEquals(new Date(1700000000000L), cc.get_observationTime());
        assertEquals("71 F", cc.get_temperatureStr());
        // uvIndex does not appear in REPORT, so its getter gives null instead of failing.
        assertNull(cc.get_uvIndex());
        assertEquals("68", r.get_weeklyforecast()[1].get_day_hiStr());
        assertEquals("1 Main St", r.get_address().get_fulladdress());
        assertEquals("Reston", r.get_wikiarticles()[0].get_title());
        // The empty "ads" array yields a zero-length array, not null.
        assertEquals(0, r.get_ads().length);
        assertEquals("7:30pm", r.get_theaters()[0].get_showtimes()[0].get_futureshowtimes()[0].get_time());
        assertEquals(new Date(1700000000000L),
                PersonAdapterList.transformFromString((String) SAMPLES[2][1]).get_personRay()[0].get_timestamp());
    }

    /** fromJSONArray -> toJSONArray keeps every value, absent keys come out as JSON null; the indented text reads back. */
    @Test
    public void jsonArrayAndTextRoundTrips() throws Exception {
        for (Object[] sample : SAMPLES) {
            Class<?> type = (Class<?>) sample[0];
            // The sample is put in twice, so that checking index 1 shows that more than the first
            // element is converted.
            JSONArray in = new JSONArray("[" + sample[1] + "," + sample[1] + "]");
            Object arr = type.getMethod("fromJSONArray", JSONArray.class).invoke(null, in);
            // getMethod needs the exact parameter type, which is the runtime array class of arr
            // (for example WeatherReport[]).
            JSONArray out = (JSONArray) type.getMethod("toJSONArray", arr.getClass()).invoke(null, arr);
            assertEquals(2, out.length());
            JSONObject o = out.getJSONObject(1), i = in.getJSONObject(1);
            for (Enumeration<String> keys = i.keys(); keys.hasMoreElements(); ) {
                assertTrue(type + " lost a key", o.has(keys.nextElement()));
            }
            // A key missing from the input gives i.opt(k) == null, which String.valueOf turns into
            // "null". That is the same text the output's JSON null prints, so absent keys pass
            // this check too.
            for (Enumeration<String> keys = o.keys(); keys.hasMoreElements(); ) {
                String k = keys.nextElement();
                assertEquals(type + "." + k, String.valueOf(i.opt(k)), o.opt(k).toString());
            }
            // arr is typed Object, so java.lang.reflect.Array reads its first element, which is
            // then cast to reach transformToString.
            CDFMarker first = (CDFMarker) Array.get(arr, 0);
            // The text is indented by 2, and it must parse back to an object whose toString
            // matches the first one.
            Object again = type.getMethod("transformFromString", String.class).invoke(null, first.transformToString(2));
            assertEquals(first.toString(), again.toString());
        }
    }

    @Test
    public void missingAndNullKeysReadAsNullAndWriteAsJsonNull() {
        // An empty object and explicit JSON nulls must behave the same way.
        for (String text : new String[] {"{}", "{\"lat\":null,\"provider\":null}"}) {
            LatLngAdapter a = LatLngAdapter.transformFromString(text);
            assertNull(a.get_lat());
            // Even when no key was given, toString writes all four keys in this fixed order, each
            // as JSON null.
            assertEquals("{\"lat\":null,\"lng\":null,\"accuracy\":null,\"provider\":null}", a.toString());
        }
        CurrentWeatherAdapter cc = CurrentWeatherAdapter.transformFromString("{}");
        assertNull(cc.get_englishunits());
        assertNull(cc.get_observationTime());
    }

    @Test
    public void transformFromStringGivesNullOnBadInput() throws Exception {
        for (Object[] sample : SAMPLES) {
            Method m = ((Class<?>) sample[0]).getMethod("transformFromString", String.class);
            // Because bad is typed String, a null value reaches invoke as a one-element argument
            // array holding null, not as a null array. Every bad text, including a JSON array and
            // the error marker, must give null rather than throw.
            for (String bad : new String[] {null, "", "{\"lat\":", "[1,2]", "!!Error!!"}) {
                assertNull(sample[0] + " " + bad, m.invoke(null, bad));
            }
        }
    }
}
