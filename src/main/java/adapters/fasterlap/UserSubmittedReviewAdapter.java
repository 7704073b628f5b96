/*
 * Wraps a JSON object for a submitted review: an id, a moderation state, a nested association
 * object and a nested rating object. Nested values stay in JSON form inside the fields. get_rating
 * and get_association rebuild adapters from that form on each call, and their setters store the
 * adapter's toJSON output. Unset fields hold JSONObject.NULL, which getters return as null and
 * toJSON writes out under its key.
 */
package adapters.fasterlap;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class UserSubmittedReviewAdapter
  implements CDFMarker
{
  private Object reviewId = JSONObject.NULL;
private Object association = JSONObject.NULL;
private Object moderationState = JSONObject.NULL;
private Object rating = JSONObject.NULL;

public UserSubmittedReviewAdapter () {}

public static UserSubmittedReviewAdapter fromJSON (JSONObject par)
{
  if (par == null) return null;
  UserSubmittedReviewAdapter result = new UserSubmittedReviewAdapter ();

  // Missing keys become the NULL marker. Values are kept without type checks, so a wrong type only
  // surfaces later as a ClassCastException in the matching getter.
  result.reviewId = ((par.opt ("review_id") == null) ? JSONObject.NULL: par.opt ("review_id"));
  result.association = ((par.opt ("association") == null) ? JSONObject.NULL: par.opt ("association"));
  result.moderationState = ((par.opt ("moderation_state") == null) ? JSONObject.NULL: par.opt ("moderation_state"));
  result.rating = ((par.opt ("rating") == null) ? JSONObject.NULL: par.opt ("rating"));

  return result;
}

public static UserSubmittedReviewAdapter[] fromJSONArray (JSONArray jray)
  throws JSONException
{
  UserSubmittedReviewAdapter [] resultarray = new UserSubmittedReviewAdapter [jray.length()];

  for (int i = 0; i < resultarray.length; ++i)
  {
    // Every entry is cast to JSONObject; a non-object entry throws ClassCastException.
    resultarray[i] = UserSubmittedReviewAdapter.fromJSON ((JSONObject) jray.get (i));
  }
  return resultarray;
}

public static JSONArray toJSONArray(UserSubmittedReviewAdapter[] ray)
  throws JSONException
{
  JSONArray result = new JSONArray();

  for (int i = 0; i < ray.length; ++i)
  {
    // A null element throws NullPointerException.
    result.put(ray[i].toJSON());
  }

  return result;
}

public static UserSubmittedReviewAdapter transformFromString (String par)
{
  UserSubmittedReviewAdapter result = null;
  try
  {
    // Returns null on null input and on any parsing failure.
    if (par != null) result = UserSubmittedReviewAdapter.fromJSON (new JSONObject (par));
  }
  catch (Exception e) {}

  return result;
}

public AssociationAdapter get_association ()
{
  // The stored value must be a JSON object; a new AssociationAdapter is built from it on every
  // call.
  return ((AssociationAdapter) ((association == JSONObject.NULL) ? null: AssociationAdapter.fromJSON ((JSONObject) association)));
}

public String get_moderation_state ()
{
  return ((String) ((moderationState == JSONObject.NULL) ? null: ((String) moderationState)));
}

public RatingAdapter get_rating ()
{
  // Builds a new RatingAdapter on each call. Its setters replace only its own fields, so changes
  // reach this review only after set_rating stores the adapter again.
  return ((RatingAdapter) ((rating == JSONObject.NULL) ? null: RatingAdapter.fromJSON ((JSONObject) rating)));
}

public String get_review_id ()
{
  return ((String) ((reviewId == JSONObject.NULL) ? null: ((String) reviewId)));
}

public void set_association (AssociationAdapter val)
  throws JSONException
{
  association = ((val == null) ? JSONObject.NULL: val.toJSON ());
}

public void set_moderation_state (String s)
{
  moderationState = ((s == null) ? JSONObject.NULL: ((String) s));
}

public void set_rating (RatingAdapter val)
  throws JSONException
{
  // Takes a snapshot of the rating's JSON at this moment; later setter calls on val are not seen
  // unless set_rating is called again.
  rating = ((val == null) ? JSONObject.NULL: val.toJSON ());
}

public void set_review_id (String s)
{
  reviewId = ((s == null) ? JSONObject.NULL: ((String) s));
}

public JSONObject toJSON ()
  throws JSONException
{
  JSONObject result = new JSONObject ();

  // All four keys are written, unset ones as JSONObject.NULL.
  result.put ("review_id", reviewId);
  result.put ("association", association);
  result.put ("moderation_state", moderationState);
  result.put ("rating", rating);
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
    toreturn = "UserSubmittedReviewAdapter - can not get toString():" + e1.toString();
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
