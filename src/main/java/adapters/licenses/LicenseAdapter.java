/*
 * Wraps a license record as a JSON-backed value object: fromJSON, fromJSONArray and
 * transformFromString copy five known keys out of a JSONObject. Typed getters and setters convert
 * between Java values and the stored raw values, and toJSON, toString and transformToString write
 * them back out. Each field holds either the raw value or the JSONObject.NULL sentinel, never Java
 * null, and each accessor tests for that sentinel by reference. Dates are stored as decimal
 * strings of epoch milliseconds, so a setter followed by toJSON emits text that fromJSON and the
 * matching getter turn back into an equal Date.
 */
package adapters.licenses;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class LicenseAdapter implements CDFMarker{
    /**
     * Each field is an Object that holds either the JSONObject.NULL sentinel when unset, or the
     * raw value taken from JSON or a setter; the constructor and fromJSON both keep that rule.
     */
    private Object pin;
    private Object trialExpirationDate;
    private Object purchaseReciept;
    private Object paidExpirationDate;
    private Object creationDate;

    public LicenseAdapter() {
        pin = JSONObject.NULL;
        trialExpirationDate = JSONObject.NULL;
        purchaseReciept = JSONObject.NULL;
        paidExpirationDate = JSONObject.NULL;
        creationDate = JSONObject.NULL;
    }

    public static LicenseAdapter fromJSON(JSONObject json) {
        if (json == null) {
            return null;
        }
        LicenseAdapter toret = new LicenseAdapter();
        // opt yields null for an absent key, so a missing key becomes the sentinel, while a
        // present value of any JSON type is stored as is and only checked later by the getter
        // casts.
        toret.pin = (json.opt("pin") == null) ? JSONObject.NULL: json.opt("pin");
        toret.trialExpirationDate = (json.opt("trialExpirationDate") == null) ? JSONObject.NULL: json.opt("trialExpirationDate");
        toret.purchaseReciept = (json.opt("purchaseReciept") == null) ? JSONObject.NULL: json.opt("purchaseReciept");
        toret.paidExpirationDate = (json.opt("paidExpirationDate") == null) ? JSONObject.NULL: json.opt("paidExpirationDate");
        toret.creationDate = (json.opt("creationDate") == null) ? JSONObject.NULL: json.opt("creationDate");
        return toret;
    }

    public static LicenseAdapter[] fromJSONArray(JSONArray arr) throws JSONException {
        int len = arr.length();
        LicenseAdapter[] toret = new LicenseAdapter[len];
        for (int i=0; i<len; i++) {
            // Each element must be a JSON object or the cast throws; an empty array gives a
            // zero-length result.
            toret[i] = LicenseAdapter.fromJSON((JSONObject) arr.get(i));
        }
        return toret;
    }

    public static JSONArray toJSONArray(LicenseAdapter[] arr) throws JSONException {
        JSONArray toret = new JSONArray();
        for (int i=0; i<arr.length; i++) {
            // Every element must be non-null, since toJSON is called on each one.
            toret.put(arr[i].toJSON());
        }
        return toret;
    }

    public static LicenseAdapter transformFromString(String data) {
        LicenseAdapter toret = null;
        if (data == null) {
            return null;
        }
        try {
            // Malformed text or any other failure is swallowed and leaves toret null, so callers
            // get the same null for bad input as for null input.
            toret = fromJSON(new JSONObject(data));
        }
        catch (Exception e) {
        }
        return toret;
    }

    public Date get_creationDate() {
        // The stored value must be a String of epoch milliseconds: for example "1500" gives a Date
        // 1.5 seconds after the epoch, while a JSON number here fails the cast.
        return (creationDate == JSONObject.NULL) ? null : new Date(Long.parseLong((String) creationDate));
    }

    public Date get_paidExpirationDate() {
        return (paidExpirationDate == JSONObject.NULL) ? null : new Date(Long.parseLong((String) paidExpirationDate));
    }

    public String get_pin() {
        return (pin == JSONObject.NULL) ? null : (String) pin;
    }

    public String get_purchaseReciept() {
        return (purchaseReciept == JSONObject.NULL) ? null : (String) purchaseReciept;
    }

    public Date get_trialExpirationDate() {
        return (trialExpirationDate == JSONObject.NULL) ? null : new Date(Long.parseLong((String) trialExpirationDate));
    }

    public void set_creationDate(Date val) {
        // Stores the epoch milliseconds as decimal text, so a Date whose getTime() is 1500 becomes
        // "1500", the form the date getters parse back.
        creationDate = (val == null) ? JSONObject.NULL: Long.toString(val.getTime());
    }

    public void set_paidExpirationDate(Date val) {
        paidExpirationDate = (val == null) ? JSONObject.NULL: Long.toString(val.getTime());
    }

    public void set_pin(String val) {
        pin = (val == null) ? JSONObject.NULL: val;
    }

    public void set_purchaseReciept(String val) {
        purchaseReciept = (val == null) ? JSONObject.NULL: val;
    }

    public void set_trialExpirationDate(Date val) {
        trialExpirationDate = (val == null) ? JSONObject.NULL: Long.toString(val.getTime());
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject toret = new JSONObject();
        // Unset fields are put as the JSONObject.NULL sentinel, so all five keys are written, with
        // a JSON null for each unset one.
        toret.put("pin", pin);
        toret.put("trialExpirationDate", trialExpirationDate);
        toret.put("purchaseReciept", purchaseReciept);
        toret.put("paidExpirationDate", paidExpirationDate);
        toret.put("creationDate", creationDate);
        return toret;
    }

    @Override
    public String toString() {
        String toret;
        try {
            toret = SharedUtils.compactPrintJSONObject(this.toJSON()).toString();
        }
        catch (JSONException e) {
            toret = "LicenseAdapter - can not get toString():" + e.toString();
        }
        return toret;
    }

    @Override
    public String transformToString(int tabsize) {
        String toret = null;
        try {
            // Indents each nesting level by tabsize; any failure yields null instead of an
            // exception.
            toret= this.toJSON().toString(tabsize);
        }
        catch (Exception e) {
        }
        return toret;
    }

}
