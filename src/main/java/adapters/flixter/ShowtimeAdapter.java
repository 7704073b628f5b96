/*
 * Wraps a JSON object with a name, a link, two free-text strings and a nested array of future
 * showtimes. It is the element type MovieTheaterAdapter uses for its showtimes list. The nested
 * array is kept as a JSONArray and converted only on demand: get_futureshowtimes builds a new
 * FutureShowtimesAdapter array on each call, and set_futureshowtimes stores the array's JSON form.
 * Unset fields hold JSONObject.NULL, which getters map to null and toJSON writes out.
 */
package adapters.flixter;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class ShowtimeAdapter
  implements CDFMarker
{
  private Object name = JSONObject.NULL;
private Object url = JSONObject.NULL;
private Object ratingRunningTimeStr = JSONObject.NULL;
private Object showTimesPastStr = JSONObject.NULL;
private Object futureShowtimes = JSONObject.NULL;

public ShowtimeAdapter () {}

public static ShowtimeAdapter fromJSON (JSONObject par)
{
  if (par == null) return null;
  ShowtimeAdapter result = new ShowtimeAdapter ();

  result.name = ((par.opt ("name") == null) ? JSONObject.NULL: par.opt ("name"));
  result.url = ((par.opt ("url") == null) ? JSONObject.NULL: par.opt ("url"));
  result.ratingRunningTimeStr = ((par.opt ("ratingrunningtimestr") == null) ? JSONObject.NULL: par.opt ("ratingrunningtimestr"));
  result.showTimesPastStr = ((par.opt ("showtimespaststr") == null) ? JSONObject.NULL: par.opt ("showtimespaststr"));
  // The nested array is copied as is. get_futureshowtimes later casts it to JSONArray, so a
  // non-array value throws ClassCastException there.
  result.futureShowtimes = ((par.opt ("futureshowtimes") == null) ? JSONObject.NULL: par.opt ("futureshowtimes"));

  return result;
}

public static ShowtimeAdapter[] fromJSONArray (JSONArray jray)
  throws JSONException
{
  ShowtimeAdapter [] resultarray = new ShowtimeAdapter [jray.length()];

  for (int i = 0; i < resultarray.length; ++i)
  {
    // Entries must be JSON objects; MovieTheaterAdapter.get_showtimes relies on this for its
    // array.
    resultarray[i] = ShowtimeAdapter.fromJSON ((JSONObject) jray.get (i));
  }
  return resultarray;
}

public static JSONArray toJSONArray(ShowtimeAdapter[] ray)
  throws JSONException
{
  JSONArray result = new JSONArray();

  for (int i = 0; i < ray.length; ++i)
  {
    // Elements must be non-null; order is kept.
    result.put(ray[i].toJSON());
  }

  return result;
}

public static ShowtimeAdapter transformFromString (String par)
{
  ShowtimeAdapter result = null;
  try
  {
    // Returns null for null text or text that fails to parse.
    if (par != null) result = ShowtimeAdapter.fromJSON (new JSONObject (par));
  }
  catch (Exception e) {}

  return result;
}

public FutureShowtimesAdapter [] get_futureshowtimes ()
  throws JSONException
{
  // An empty stored array gives an empty Java array, while an unset field gives null, so callers
  // must handle both.
  return ((FutureShowtimesAdapter []) ((futureShowtimes == JSONObject.NULL) ? null: FutureShowtimesAdapter.fromJSONArray ((JSONArray) futureShowtimes)));
}

public String get_name ()
{
  return ((String) ((name == JSONObject.NULL) ? null: ((String) name)));
}

public String get_ratingrunningtimestr ()
{
  // Returned exactly as stored, without being split or parsed.
  return ((String) ((ratingRunningTimeStr == JSONObject.NULL) ? null: ((String) ratingRunningTimeStr)));
}

public String get_showtimespaststr ()
{
  return ((String) ((showTimesPastStr == JSONObject.NULL) ? null: ((String) showTimesPastStr)));
}

public String get_url ()
{
  return ((String) ((url == JSONObject.NULL) ? null: ((String) url)));
}

public void set_futureshowtimes (FutureShowtimesAdapter [] val)
  throws JSONException
{
  // Converting here means a JSONException is thrown by the setter, and later changes to the passed
  // adapters are not reflected.
  futureShowtimes = ((val == null) ? JSONObject.NULL: FutureShowtimesAdapter.toJSONArray (val));
}

public void set_name (String s)
{
  name = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_ratingrunningtimestr (String s)
{
  ratingRunningTimeStr = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_showtimespaststr (String s)
{
  showTimesPastStr = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_url (String s)
{
  url = ((s == null) ? JSONObject.NULL: ((String) s));
}

public JSONObject toJSON ()
  throws JSONException
{
  JSONObject result = new JSONObject ();

  // All five keys are written, unset ones as JSONObject.NULL.
  result.put ("name", name);
  result.put ("url", url);
  result.put ("ratingrunningtimestr", ratingRunningTimeStr);
  result.put ("showtimespaststr", showTimesPastStr);
  result.put ("futureshowtimes", futureShowtimes);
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
    toreturn = "ShowtimeAdapter - can not get toString():" + e1.toString();
  }
  return toreturn;
}

public String transformToString(int indentSpaces)
{
  String result = null;
  try
  {
     // Pretty-prints with the given indent; any exception yields null.
     result = this.toJSON().toString(indentSpaces);
  }
  catch (Exception e) {}

  return result;
}

}
