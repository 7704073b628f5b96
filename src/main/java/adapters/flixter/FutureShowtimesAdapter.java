/*
 * Wraps one JSON entry holding a time string and a url string. It is the innermost level, reached
 * through ShowtimeAdapter.get_futureshowtimes. Both fields hold either JSONObject.NULL or the
 * string read from JSON, and getters and setters map the marker to and from null. The static
 * helpers convert arrays and raw strings, returning null instead of throwing on bad text.
 */
package adapters.flixter;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class FutureShowtimesAdapter
  implements CDFMarker
{
  private Object time = JSONObject.NULL;
private Object url = JSONObject.NULL;

public FutureShowtimesAdapter () {}

public static FutureShowtimesAdapter fromJSON (JSONObject par)
{
  if (par == null) return null;
  FutureShowtimesAdapter result = new FutureShowtimesAdapter ();

  // A missing key becomes the NULL marker; time is kept as a string and never parsed.
  result.time = ((par.opt ("time") == null) ? JSONObject.NULL: par.opt ("time"));
  result.url = ((par.opt ("url") == null) ? JSONObject.NULL: par.opt ("url"));

  return result;
}

public static FutureShowtimesAdapter[] fromJSONArray (JSONArray jray)
  throws JSONException
{
  FutureShowtimesAdapter [] resultarray = new FutureShowtimesAdapter [jray.length()];

  for (int i = 0; i < resultarray.length; ++i)
  {
    // Entries must be JSON objects; an empty array yields an empty result.
    resultarray[i] = FutureShowtimesAdapter.fromJSON ((JSONObject) jray.get (i));
  }
  return resultarray;
}

public static JSONArray toJSONArray(FutureShowtimesAdapter[] ray)
  throws JSONException
{
  JSONArray result = new JSONArray();

  for (int i = 0; i < ray.length; ++i)
  {
    // Order is kept, so toJSONArray after fromJSONArray yields entries in their original order.
    result.put(ray[i].toJSON());
  }

  return result;
}

public static FutureShowtimesAdapter transformFromString (String par)
{
  FutureShowtimesAdapter result = null;
  try
  {
    if (par != null) result = FutureShowtimesAdapter.fromJSON (new JSONObject (par));
  }
  catch (Exception e) {}

  return result;
}

public String get_time ()
{
  // The stored value must be a JSON string, or the cast throws ClassCastException.
  return ((String) ((time == JSONObject.NULL) ? null: ((String) time)));
}

public String get_url ()
{
  return ((String) ((url == JSONObject.NULL) ? null: ((String) url)));
}

public void set_time (String s)
{
  time = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_url (String s)
{
  url = ((s == null) ? JSONObject.NULL: ((String) s));
}

public JSONObject toJSON ()
  throws JSONException
{
  JSONObject result = new JSONObject ();

  // Both keys are always written, unset ones as JSONObject.NULL.
  result.put ("time", time);
  result.put ("url", url);
  return result;
}

public String toString ()
{
  String toreturn;
  try
  {
    toreturn = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
  }
  catch (JSONException e1)
  {
    toreturn = "FutureShowtimesAdapter - can not get toString():" + e1.toString();
  }
  return toreturn;
}

public String transformToString(int indentSpaces)
{
  String result = null;
  try
  {
     result = this.toJSON().toString(indentSpaces);
  }
  catch (Exception e) {}

  return result;
}

}
