/*
 * Wraps one JSON object holding a rating score, a description, a user id, a nested address and a
 * timestamp. Each value stays in its JSON form, so fromJSON followed by toJSON writes back the
 * same keys. Fields start as JSONObject.NULL; getters turn that marker into Java null, and setters
 * turn null back into the marker. Typed getters rebuild their result from the stored form on each
 * call: the address becomes a fresh GenericAddressAdapter and the timestamp is parsed from a
 * string. The string helpers wrap parsing and printing and return null instead of throwing.
 */
package adapters.fasterlap;

import adapters.googlegeoandweather.GenericAddressAdapter;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class RatingAdapter
  implements CDFMarker
{
  /**
   * Each field holds either JSONObject.NULL or the raw value read from or bound for JSON. The
   * string getters cast, so these must be JSON strings; a JSON number here makes the getter throw
   * ClassCastException.
   */
  private Object ratingScore = JSONObject.NULL;
private Object ratingDescription = JSONObject.NULL;
private Object uniqueUserId = JSONObject.NULL;
private Object fullAddress = JSONObject.NULL;
// milliseconds since the epoch, kept as a String
private Object timestamp = JSONObject.NULL;

public RatingAdapter () {}

public static RatingAdapter fromJSON (JSONObject par)
{
  // A null object gives a null adapter rather than an empty one.
  if (par == null) return null;
  RatingAdapter result = new RatingAdapter ();

  // opt returns null for a missing key, so absent keys become the NULL marker and toJSON still
  // writes them later.
  result.ratingScore = ((par.opt ("rating_score") == null) ? JSONObject.NULL: par.opt ("rating_score"));
  result.ratingDescription = ((par.opt ("rating_description") == null) ? JSONObject.NULL: par.opt ("rating_description"));
  result.uniqueUserId = ((par.opt ("unique_userid") == null) ? JSONObject.NULL: par.opt ("unique_userid"));
  result.fullAddress = ((par.opt ("fulladdress") == null) ? JSONObject.NULL: par.opt ("fulladdress"));
  result.timestamp = ((par.opt ("timestamp") == null) ? JSONObject.NULL: par.opt ("timestamp"));

  return result;
}

public static RatingAdapter[] fromJSONArray (JSONArray jray)
  throws JSONException
{
  // The result has one slot per array entry, and an empty array gives an empty result. Each entry
  // is cast to JSONObject, so a non-object entry throws ClassCastException.
  RatingAdapter [] resultarray = new RatingAdapter [jray.length()];

  for (int i = 0; i < resultarray.length; ++i)
  {
    resultarray[i] = RatingAdapter.fromJSON ((JSONObject) jray.get (i));
  }
  return resultarray;
}

public static JSONArray toJSONArray(RatingAdapter[] ray)
  throws JSONException
{
  JSONArray result = new JSONArray();

  // Entries must be non-null; a null element throws NullPointerException before any JSON is
  // returned.
  for (int i = 0; i < ray.length; ++i)
  {
    result.put(ray[i].toJSON());
  }

  return result;
}

public static RatingAdapter transformFromString (String par)
{
  RatingAdapter result = null;
  try
  {
    // Null input and any parse or conversion failure both leave result null, so callers cannot
    // tell them apart.
    if (par != null) result = RatingAdapter.fromJSON (new JSONObject (par));
  }
  catch (Exception e) {}

  return result;
}

public GenericAddressAdapter get_fulladdress ()
{
  // Builds a new GenericAddressAdapter from the stored JSON object on each call; the stored value
  // must be a JSON object.
  return ((GenericAddressAdapter) ((fullAddress == JSONObject.NULL) ? null: GenericAddressAdapter.fromJSON ((JSONObject) fullAddress)));
}

public String get_rating_description ()
{
  return ((String) ((ratingDescription == JSONObject.NULL) ? null: ((String) ratingDescription)));
}

public String get_rating_score ()
{
  return ((String) ((ratingScore == JSONObject.NULL) ? null: ((String) ratingScore)));
}

public Date get_timestamp ()
{
  // Parses the stored decimal string, so "1500" gives new Date(1500). A non-numeric string throws
  // NumberFormatException.
  return ((Date) ((timestamp == JSONObject.NULL) ? null: new Date (Long.parseLong ((String) timestamp))));
}

public String get_unique_userid ()
{
  return ((String) ((uniqueUserId == JSONObject.NULL) ? null: ((String) uniqueUserId)));
}

public void set_fulladdress (GenericAddressAdapter val)
  throws JSONException
{
  // Stores the address in its JSON form. Serialising happens here, so a JSONException comes from
  // the setter rather than from toJSON.
  fullAddress = ((val == null) ? JSONObject.NULL: val.toJSON ());
}

public void set_rating_description (String s)
{
  ratingDescription = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_rating_score (String s)
{
  ratingScore = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_timestamp (Date val)
{
  // For example, a Date whose getTime() is 1500 is stored as "1500", which get_timestamp parses
  // back to the same instant.
  timestamp = ((val == null) ? JSONObject.NULL: Long.toString (val.getTime ()));
}

public void set_unique_userid (String s)
{
  uniqueUserId = ((s == null) ? JSONObject.NULL: ((String) s));
}

public JSONObject toJSON ()
  throws JSONException
{
  JSONObject result = new JSONObject ();

  // Every key is put, including unset ones carrying JSONObject.NULL, so the output shape does not
  // depend on which fields were set.
  result.put ("rating_score", ratingScore);
  result.put ("rating_description", ratingDescription);
  result.put ("unique_userid", uniqueUserId);
  result.put ("fulladdress", fullAddress);
  result.put ("timestamp", timestamp);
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
    // On failure the text names the class and the exception instead of throwing from toString.
    toreturn = "RatingAdapter - can not get toString():" + e1.toString();
  }
  return toreturn;
}

public String transformToString(int indentSpaces)
{
  String result = null;
  try
  {
     // indentSpaces goes to the JSON pretty printer; any exception yields null.
     result = this.toJSON().toString(indentSpaces);
  }
  catch (Exception e) {}

  return result;
}

}
