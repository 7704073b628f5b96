/*
 * Carries an article record tied to a location (title, summary, thumbnail, page URI, coordinates,
 * elevation, population, distance) between JSON and String getters and setters. All eleven fields
 * use the JSONObject.NULL sentinel for absence: fromJSON and the setters store it for missing or
 * null input, getters return null for it, and toJSON emits every key. Static helpers convert
 * arrays element by element and wrap JSON text parsing, while toString and transformToString give
 * compact and indented output.
 */
package adapters.geonames;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class WikiArticleAdapter implements CDFMarker {

	static public WikiArticleAdapter fromJSON(JSONObject json) {

		WikiArticleAdapter cdf;

		if (json == null) {
			cdf = null;
		} else {
			cdf = new WikiArticleAdapter();
			cdf.elevation = (json.opt("elevation") == null) ? JSONObject.NULL : json.opt("elevation");
			cdf.feature = (json.opt("feature") == null) ? JSONObject.NULL : json.opt("feature");
			cdf.language = (json.opt("language") == null) ? JSONObject.NULL : json.opt("language");
			cdf.lat = (json.opt("lat") == null) ? JSONObject.NULL : json.opt("lat");
			cdf.lon = (json.opt("lon") == null) ? JSONObject.NULL : json.opt("lon");
			cdf.population = (json.opt("population") == null) ? JSONObject.NULL : json.opt("population");
			cdf.summary = (json.opt("summary") == null) ? JSONObject.NULL : json.opt("summary");
			cdf.thumbnailImg = (json.opt("thumbnailImg") == null) ? JSONObject.NULL : json.opt("thumbnailImg");
			cdf.title = (json.opt("title") == null) ? JSONObject.NULL : json.opt("title");
			cdf.wikiUri = (json.opt("wikiUri") == null) ? JSONObject.NULL : json.opt("wikiUri");
			// The distance is read from the key currentdistance_mi, not a key matching the field
			// name; toJSON writes the same key back, so a round trip keeps the value.
			cdf.currentDistance = (json.opt("currentdistance_mi") == null) ? JSONObject.NULL : json.opt("currentdistance_mi");
		}

		return cdf;
	}

	/**
	 * Returns one adapter per element in the same order; every element must be a JSON object,
	 * otherwise the cast throws ClassCastException.
	 */
	static public WikiArticleAdapter[] fromJSONArray(JSONArray json) throws JSONException {

		int len = json.length();
		WikiArticleAdapter cdf[] = new WikiArticleAdapter[len];

		for (int i = 0; i < len; i++) {

			cdf[i] = WikiArticleAdapter.fromJSON((JSONObject) json.get(i));
		}

		return cdf;
	}

	/**
	 * Appends each element's JSON in order; a null entry throws NullPointerException.
	 */
	static public JSONArray toJSONArray(WikiArticleAdapter[] cdf) throws JSONException {

		JSONArray json = new JSONArray();

		for (int i = 0; i < cdf.length; i++) {
			json.put(cdf[i].toJSON());
		}
		return json;
	}

	/**
	 * Parse errors are swallowed and reported only as a null result, the same as for null input.
	 */
	static public WikiArticleAdapter transformFromString(String json) {

		WikiArticleAdapter cdf = null;

		if (json != null) {
			try {
				cdf = WikiArticleAdapter.fromJSON(new JSONObject(json));
			} catch (Exception e) {
			}
		}

		return cdf;
	}

	/**
	 * Each field keeps the JSON type it was read with, but the getters cast to String, so a
	 * numeric elevation or population read from JSON throws ClassCastException on access.
	 */
	private Object currentDistance = JSONObject.NULL;
	private Object elevation = JSONObject.NULL;
	private Object feature = JSONObject.NULL;
	private Object language = JSONObject.NULL;
	private Object lat = JSONObject.NULL;
	private Object lon = JSONObject.NULL;
	private Object population = JSONObject.NULL;
	private Object summary = JSONObject.NULL;
	private Object thumbnailImg = JSONObject.NULL;
	private Object title = JSONObject.NULL;
	private Object wikiUri = JSONObject.NULL;

	/**
	 * Getter and setter names for the distance follow the JSON key, not the field name.
	 */
	public String get_currentdistance_mi() {
		return (currentDistance == JSONObject.NULL) ? null : (String) currentDistance;
	}

	public String get_elevation() {
		return (elevation == JSONObject.NULL) ? null : (String) elevation;
	}

	public String get_feature() {
		return (feature == JSONObject.NULL) ? null : (String) feature;
	}

	public String get_language() {
		return (language == JSONObject.NULL) ? null : (String) language;
	}

	public String get_lat() {
		return (lat == JSONObject.NULL) ? null : (String) lat;
	}

	public String get_lon() {
		return (lon == JSONObject.NULL) ? null : (String) lon;
	}

	public String get_population() {
		return (population == JSONObject.NULL) ? null : (String) population;
	}

	public String get_summary() {
		return (summary == JSONObject.NULL) ? null : (String) summary;
	}

	public String get_thumbnailImg() {
		return (thumbnailImg == JSONObject.NULL) ? null : (String) thumbnailImg;
	}

	public String get_title() {
		return (title == JSONObject.NULL) ? null : (String) title;
	}

	public String get_wikiUri() {
		return (wikiUri == JSONObject.NULL) ? null : (String) wikiUri;
	}

	/**
	 * Passing null resets the distance to the sentinel, which toJSON then writes as JSON null.
	 */
	public void set_currentdistance_mi(String val) {
		currentDistance = (val == null) ? JSONObject.NULL : val;
	}

	public void set_elevation(String val) {
		elevation = (val == null) ? JSONObject.NULL : val;
	}

	public void set_feature(String val) {
		feature = (val == null) ? JSONObject.NULL : val;
	}

	public void set_language(String val) {
		language = (val == null) ? JSONObject.NULL : val;
	}

	public void set_lat(String val) {
		lat = (val == null) ? JSONObject.NULL : val;
	}

	public void set_lon(String val) {
		lon = (val == null) ? JSONObject.NULL : val;
	}

	public void set_population(String val) {
		population = (val == null) ? JSONObject.NULL : val;
	}

	public void set_summary(String val) {
		summary = (val == null) ? JSONObject.NULL : val;
	}

	public void set_thumbnailImg(String val) {
		thumbnailImg = (val == null) ? JSONObject.NULL : val;
	}

	public void set_title(String val) {
		title = (val == null) ? JSONObject.NULL : val;
	}

	public void set_wikiUri(String val) {
		wikiUri = (val == null) ? JSONObject.NULL : val;
	}

	/**
	 * Sentinel fields are written as JSON null, so every key is present in the output even when no
	 * value was ever set.
	 */
	public JSONObject toJSON() throws JSONException {

		JSONObject json = new JSONObject();

		json.put("elevation", elevation);
		json.put("feature", feature);
		json.put("language", language);
		json.put("lat", lat);
		json.put("lon", lon);
		json.put("population", population);
		json.put("summary", summary);
		json.put("thumbnailImg", thumbnailImg);
		json.put("title", title);
		json.put("wikiUri", wikiUri);
		json.put("currentdistance_mi", currentDistance);

		return json;
	}

	/**
	 * Returns an error description instead of throwing when serialisation raises JSONException.
	 */
	public String toString() {

		String toStr;

		try {
			toStr = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		} catch (JSONException e) {
			toStr = "WikiArticleAdapter - can not get toString():" + e.toString();
		}

		return toStr;
	}

	/**
	 * indentFactor is passed to JSONObject.toString; any exception, not only JSONException, yields
	 * null.
	 */
	public String transformToString(int indentFactor) {

		String json = null;
		try {
			json = toJSON().toString(indentFactor);
		} catch (Exception e) {
		}
		return json;
	}

}
