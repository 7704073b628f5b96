package zen.rpc.json.me;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

public class JSONObjectTest {
    @Test
    public void nullAndMissingKeys() {
        JSONObject o = new JSONObject("{\"a\":null,\"b\":\"x\",\"n\":12}");
        assertSame(JSONObject.NULL, o.opt("a"));
        assertNull(o.opt("zz"));
        assertTrue(JSONObject.NULL.equals(null));
        assertTrue(o.has("a"));
        assertEquals("", o.optString("zz"));
        assertEquals("", o.optString("a"));
        assertEquals("d", o.optString("a", "d"));
        assertNull(o.optString("zz", null));
        assertEquals("12", o.optString("n"));
        assertEquals("12", o.getString("n"));
        o.put("b", null).put("c", JSONObject.NULL);
        assertEquals("{\"a\":null,\"n\":12,\"c\":null}", o.toString());
        assertThrows(JSONException.class, () -> o.getString("zz"));
        assertThrows(JSONException.class, () -> o.getJSONArray("n"));
    }

    @Test
    public void nestedArraysAndEscapesRoundTrip() {
        String text = "{\"k\":[[1,\"two\",null],{\"e\":[]},{},2.5,true],\"s\":\"q\\\"\\\\\\n\\u00e9/\"}";
        JSONObject o = new JSONObject(text);
        assertEquals(Arrays.asList("k", "s"), Collections.list(o.keys()));
        JSONArray k = o.getJSONArray("k");
        assertEquals(5, k.length());
        assertEquals(1, ((JSONArray) k.get(0)).get(0));
        assertEquals("", ((JSONArray) k.get(0)).optString(2));
        assertEquals("[1,\"two\",null]", k.optString(0));
        assertEquals("", k.optString(9));
        assertNull(k.optJSONObject(0));
        assertEquals("{}", k.getJSONObject(2).toString());
        assertThrows(JSONException.class, () -> k.get(9));
        assertThrows(JSONException.class, () -> k.getJSONObject(3));
        assertEquals("q\"\\\n\u00e9/", o.optString("s"));
        assertEquals(text.replace("\\u00e9", "\u00e9"), o.toString());
        assertEquals("{\n  \"e\": []\n}", k.getJSONObject(1).toString(2));
        assertEquals(o.toString(), new JSONObject(o.toString(2)).toString());
        assertEquals(o.toString(), new JSONArray("[" + o + "]").getJSONObject(0).toString());
    }

    @Test
    public void malformedTextThrowsUnchecked() {
        for (String bad : new String[] {"", "[]", "{\"a\" 1}", "{\"a\":}", "{\"a\":1", "{\"a\":\"x}", "{\"a\":\"\\q\"}"}) {
            assertThrows(bad, JSONException.class, () -> new JSONObject(bad));
        }
        assertThrows(JSONException.class, () -> new JSONArray("{}"));
        assertThrows(JSONException.class, () -> new JSONObject().put("x", Double.NaN));
    }
}
