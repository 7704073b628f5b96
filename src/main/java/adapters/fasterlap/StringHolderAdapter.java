/*
 * Wraps a JSON object with a single "value" string and converts between it, the adapter and text.
 * The field holds JSONObject.NULL when unset, and get_value and set_value map that marker to and
 * from Java null. The static helpers extend the same conversion to arrays and raw strings,
 * returning null rather than throwing on bad text.
 */
package adapters.fasterlap;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class StringHolderAdapter
  implements CDFMarker
{
  private Object value = JSONObject.NULL;

public StringHolderAdapter () {}

public static StringHolderAdapter fromJSON (JSONObject par)
{
  if (par == null) return null;
  StringHolderAdapter result = new StringHolderAdapter ();

  // A missing key gives the NULL marker. A present non-string value is kept as is and makes
  // get_value throw ClassCastException.
  result.value = ((par.opt ("value") == null) ? JSONObject.NULL: par.opt ("value"));

  return result;
}

public static StringHolderAdapter[] fromJSONArray (JSONArray jray)
  throws JSONException
{
  StringHolderAdapter [] resultarray = new StringHolderAdapter [jray.length()];

  for (int i = 0; i < resultarray.length; ++i)
  {
    // Each entry must be a JSON object; the result has the array's length.
    resultarray[i] = StringHolderAdapter.fromJSON ((JSONObject) jray.get (i));
  }
  return resultarray;
}

public static JSONArray toJSONArray(StringHolderAdapter[] ray)
  throws JSONException
{
  JSONArray result = new JSONArray();

  for (int i = 0; i < ray.length; ++i)
  {
    result.put(ray[i].toJSON());
  }

  return result;
}

public static StringHolderAdapter transformFromString (String par)
{
  StringHolderAdapter result = null;
  try
  {
    // Any parse failure is swallowed and yields null, as does null input.
    if (par != null) result = StringHolderAdapter.fromJSON (new JSONObject (par));
  }
  catch (Exception e) {}

  return result;
}

public String get_value ()
{
  return ((String) ((value == JSONObject.NULL) ? null: ((String) value)));
}

public void set_value (String s)
{
  value = ((s == null) ? JSONObject.NULL: ((String) s));
}

public JSONObject toJSON ()
  throws JSONException
{
  JSONObject result = new JSONObject ();

  // An unset value is written as JSONObject.NULL, so the key is always present.
  result.put ("value", value);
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
    toreturn = "StringHolderAdapter - can not get toString():" + e1.toString();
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
