/*
 * Wraps a JSON object with a name, links, an address, coordinates, a distance and a nested array
 * of showtimes. Scalar fields stay as JSON strings, including lat, lng and the distance, which are
 * never parsed into numbers here. The showtimes are kept as a JSONArray. set_showtimes serialises
 * a ShowtimeAdapter array through ShowtimeAdapter.toJSONArray, and get_showtimes rebuilds a new
 * array through ShowtimeAdapter.fromJSONArray on each call. Each of those entries in turn keeps
 * its future showtimes in JSON form until asked for. Unset fields hold JSONObject.NULL, which
 * getters return as null.
 */
package adapters.flixter;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class MovieTheaterAdapter
  implements CDFMarker
{
  private Object name = JSONObject.NULL;
private Object url = JSONObject.NULL;
private Object mapUrl = JSONObject.NULL;
private Object address = JSONObject.NULL;
private Object showtimes = JSONObject.NULL;
private Object lat = JSONObject.NULL;
private Object lng = JSONObject.NULL;
private Object currentDistanceMi = JSONObject.NULL;

public MovieTheaterAdapter () {}

public static MovieTheaterAdapter fromJSON (JSONObject par)
{
  if (par == null) return null;
  MovieTheaterAdapter result = new MovieTheaterAdapter ();

  result.name = ((par.opt ("name") == null) ? JSONObject.NULL: par.opt ("name"));
  result.url = ((par.opt ("url") == null) ? JSONObject.NULL: par.opt ("url"));
  result.mapUrl = ((par.opt ("mapurl") == null) ? JSONObject.NULL: par.opt ("mapurl"));
  result.address = ((par.opt ("address") == null) ? JSONObject.NULL: par.opt ("address"));
  // The showtimes value is copied as is; get_showtimes later requires it to be a JSONArray of
  // objects.
  result.showtimes = ((par.opt ("showtimes") == null) ? JSONObject.NULL: par.opt ("showtimes"));
  result.lat = ((par.opt ("lat") == null) ? JSONObject.NULL: par.opt ("lat"));
  result.lng = ((par.opt ("lng") == null) ? JSONObject.NULL: par.opt ("lng"));
  // Missing keys give the NULL marker; values are not type-checked here.
  result.currentDistanceMi = ((par.opt ("currentdistance_mi") == null) ? JSONObject.NULL: par.opt ("currentdistance_mi"));

  return result;
}

public static MovieTheaterAdapter[] fromJSONArray (JSONArray jray)
  throws JSONException
{
  MovieTheaterAdapter [] resultarray = new MovieTheaterAdapter [jray.length()];

  for (int i = 0; i < resultarray.length; ++i)
  {
    // Entries must be JSON objects, or the cast throws ClassCastException.
    resultarray[i] = MovieTheaterAdapter.fromJSON ((JSONObject) jray.get (i));
  }
  return resultarray;
}

public static JSONArray toJSONArray(MovieTheaterAdapter[] ray)
  throws JSONException
{
  JSONArray result = new JSONArray();

  for (int i = 0; i < ray.length; ++i)
  {
    result.put(ray[i].toJSON());
  }

  return result;
}

public static MovieTheaterAdapter transformFromString (String par)
{
  MovieTheaterAdapter result = null;
  try
  {
    // Null input or any parse failure yields null.
    if (par != null) result = MovieTheaterAdapter.fromJSON (new JSONObject (par));
  }
  catch (Exception e) {}

  return result;
}

public String get_address ()
{
  return ((String) ((address == JSONObject.NULL) ? null: ((String) address)));
}

public String get_currentdistance_mi ()
{
  // Returns the distance as the text stored in JSON, so "2.5" stays "2.5". A numeric JSON value
  // makes this cast throw ClassCastException.
  return ((String) ((currentDistanceMi == JSONObject.NULL) ? null: ((String) currentDistanceMi)));
}

public String get_lat ()
{
  // Coordinates stay strings, so callers must parse them; a JSON number here throws
  // ClassCastException as well.
  return ((String) ((lat == JSONObject.NULL) ? null: ((String) lat)));
}

public String get_lng ()
{
  return ((String) ((lng == JSONObject.NULL) ? null: ((String) lng)));
}

public String get_mapurl ()
{
  return ((String) ((mapUrl == JSONObject.NULL) ? null: ((String) mapUrl)));
}

public String get_name ()
{
  return ((String) ((name == JSONObject.NULL) ? null: ((String) name)));
}

public ShowtimeAdapter [] get_showtimes ()
  throws JSONException
{
  // Builds a fresh ShowtimeAdapter array on each call. Changing that array or its entries does not
  // alter this object until it is passed to set_showtimes.
  return ((ShowtimeAdapter []) ((showtimes == JSONObject.NULL) ? null: ShowtimeAdapter.fromJSONArray ((JSONArray) showtimes)));
}

public String get_url ()
{
  return ((String) ((url == JSONObject.NULL) ? null: ((String) url)));
}

public void set_address (String s)
{
  address = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_currentdistance_mi (String s)
{
  currentDistanceMi = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_lat (String s)
{
  lat = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_lng (String s)
{
  lng = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_mapurl (String s)
{
  mapUrl = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_name (String s)
{
  name = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_showtimes (ShowtimeAdapter [] val)
  throws JSONException
{
  // Serialises the array at this moment, so later changes to the passed adapters are not seen. A
  // null element throws NullPointerException from toJSONArray.
  showtimes = ((val == null) ? JSONObject.NULL: ShowtimeAdapter.toJSONArray (val));
}

public void set_url (String s)
{
  url = ((s == null) ? JSONObject.NULL: ((String) s));
}

public JSONObject toJSON ()
  throws JSONException
{
  JSONObject result = new JSONObject ();

  // Every key is written, unset ones as JSONObject.NULL.
  result.put ("name", name);
  result.put ("url", url);
  result.put ("mapurl", mapUrl);
  result.put ("address", address);
  result.put ("showtimes", showtimes);
  result.put ("lat", lat);
  result.put ("lng", lng);
  result.put ("currentdistance_mi", currentDistanceMi);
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
    // Falls back to a message naming the class and the exception.
    toreturn = "MovieTheaterAdapter - can not get toString():" + e1.toString();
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
