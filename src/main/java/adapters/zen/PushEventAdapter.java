/*
 * Represents a push event with identifier, type, payload, scope, recipient, sender and expiry, and
 * converts it to and from JSON. Fields hold the JSON value or the JSONObject.NULL sentinel, never
 * Java null; getters map the sentinel to null and setters map null to it. The expiry is stored as
 * a decimal string of epoch milliseconds and converted to and from Date only in its getter and
 * setter. fromJSON, transformFromString and the array helpers build instances, while toJSON,
 * transformToString and toString write them out under the same keys.
 */
package adapters.zen;

import java.util.Date;

import utils.SharedUtils;

import zen.rpc.CDFMarker;
import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONException;
import zen.rpc.json.me.JSONObject;

public class PushEventAdapter implements CDFMarker {

	private Object uid;				// type=String
	private Object type;			// type=String
	private Object payload;			// type=String
	private Object scope;			// type=String
	/**
	 * recipient and sender are read and written under the JSON keys to and from, the same names
	 * their getters and setters use.
	 */
	private Object recipient;		// type=String
	private Object sender;			// type=String
	/**
	 * Held as the decimal String of Date.getTime(), milliseconds since the epoch, not as a Date.
	 */
	private Object expirationDate;	// type=Date

	public PushEventAdapter() {
		super();
		
		uid = JSONObject.NULL;
		type = JSONObject.NULL;
		payload = JSONObject.NULL;
		scope = JSONObject.NULL;
		recipient = JSONObject.NULL;
		sender = JSONObject.NULL;
		expirationDate = JSONObject.NULL;
	}

	/**
	 * Copies values without type checks; expirationDate is kept exactly as the JSON held it, and
	 * get_expirationDate later requires it to be a numeric string.
	 */
	public static PushEventAdapter fromJSON(JSONObject json) {
		PushEventAdapter pushEventAdapter = null;
		
		if (json != null) {
			pushEventAdapter = new PushEventAdapter();
			if (json.opt("uid") == null) {
				pushEventAdapter.uid = JSONObject.NULL;
			} else {
				pushEventAdapter.uid = json.opt("uid");
			}
			if (json.opt("type") == null) {
				pushEventAdapter.type = JSONObject.NULL;
			} else {
				pushEventAdapter.type = json.opt("type");
			}
			if (json.opt("payload") == null) {
				pushEventAdapter.payload = JSONObject.NULL;
			} else {
				pushEventAdapter.payload = json.opt("payload");
			}
			if (json.opt("scope") == null) {
				pushEventAdapter.scope = JSONObject.NULL;
			} else {
				pushEventAdapter.scope = json.opt("scope");
			}
			if (json.opt("to") == null) {
				pushEventAdapter.recipient = JSONObject.NULL;
			} else {
				pushEventAdapter.recipient = json.opt("to");
			}
			if (json.opt("from") == null) {
				pushEventAdapter.sender = JSONObject.NULL;
			} else {
				pushEventAdapter.sender = json.opt("from");
			}
			if (json.opt("expirationDate") == null) {
				pushEventAdapter.expirationDate = JSONObject.NULL;
			} else {
				pushEventAdapter.expirationDate = json.opt("expirationDate");
			}
		}
		
		return pushEventAdapter;
	}
	
	/**
	 * Every element must be a JSON object for the cast; an empty array gives an empty result.
	 */
	public static PushEventAdapter[] fromJSONArray(JSONArray jray) throws JSONException {
		PushEventAdapter[] ray = new PushEventAdapter[jray.length()];

		for (int i = 0; i < ray.length; ++i) {
			ray[i] = PushEventAdapter.fromJSON((JSONObject) jray.get(i));
		}
		return ray;
	}
	
	/**
	 * Every element must be non-null, since toJSON is called on each one.
	 */
	public static JSONArray toJSONArray(PushEventAdapter[] ray) throws JSONException {
		JSONArray jray = new JSONArray();
		for (int i = 0; i < ray.length; ++i) {
			jray.put(ray[i].toJSON());
		}
		return jray;
	}
	
	/**
	 * Any exception while parsing gives null rather than propagating.
	 */
	public static PushEventAdapter transformFromString(String string) {
		PushEventAdapter pushEventAdapter = null;

		if (string != null) {
			try {
				pushEventAdapter = PushEventAdapter.fromJSON(new JSONObject(string));
			} catch (Exception e) {
				pushEventAdapter = null;
			}
		}
		return pushEventAdapter;
	}
	
	/**
	 * Parses the stored text as milliseconds: a stored "1500" gives new Date(1500). A non-numeric
	 * string throws NumberFormatException and a non-String value fails the cast, so a bad expiry
	 * from JSON only shows up here.
	 */
	public Date get_expirationDate() {
		Date _expirationDate = null;
		if (expirationDate != JSONObject.NULL) {
			_expirationDate = new Date(Long.parseLong((String)expirationDate));
		}
		return _expirationDate;
	}

	public String get_from() {
		String _sender = null;
		if (sender != JSONObject.NULL) {
			_sender = (String)sender;
		}
		return _sender;
	}
	
	public String get_payload() {
		String _payload = null;
		if (payload != JSONObject.NULL) {
			_payload = (String)payload;
		}
		return _payload;
	}
	
	public String get_scope() {
		String _scope = null;
		if (scope != JSONObject.NULL) {
			_scope = (String)scope;
		}
		return _scope;
	}
	
	public String get_to() {
		String _recipient = null;
		if (recipient != JSONObject.NULL) {
			_recipient = (String)recipient;
		}
		return _recipient;
	}
	
	public String get_type() {
		String _type = null;
		if (type != JSONObject.NULL) {
			_type = (String)type;
		}
		return _type;
	}
	
	public String get_uid() {
		String _uid = null;
		if (uid != JSONObject.NULL) {
			_uid = (String)uid;
		}
		return _uid;
	}
	
	/**
	 * Writes the milliseconds as a decimal string so toJSON emits a string that get_expirationDate
	 * can parse back; a Date whose getTime() is 1500 is stored as "1500".
	 */
	public void set_expirationDate(Date _expirationDate) {
		if (_expirationDate == null) {
			this.expirationDate = JSONObject.NULL;
		} else {
			this.expirationDate = Long.toString(_expirationDate.getTime());
		}
	}

	public void set_from(String _from) {
		if (_from == null) {
			this.sender = JSONObject.NULL;
		} else {
			this.sender = _from;
		}
	}
	
	public void set_payload(String _payload) {
		if (_payload == null) {
			this.payload = JSONObject.NULL;
		} else {
			this.payload = _payload;
		}
	}
	
	public void set_scope(String _scope) {
		if (_scope == null) {
			this.scope = JSONObject.NULL;
		} else {
			this.scope = _scope;
		}
	}
	
	public void set_to(String _to) {
		if (_to == null) {
			this.recipient = JSONObject.NULL;
		} else {
			this.recipient = _to;
		}
	}
	
	public void set_type(String _type) {
		if (_type == null) {
			this.type = JSONObject.NULL;
		} else {
			this.type = _type;
		}
	}
	
	public void set_uid(String _uid) {
		if (_uid == null) {
			this.uid = JSONObject.NULL;
		} else {
			this.uid = _uid;
		}
	}
	
	/**
	 * Writes every key, with JSON null for unset fields; recipient and sender go out under to and
	 * from so fromJSON reads them back into the same fields.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("uid", this.uid);
		json.put("type", this.type);
		json.put("payload", this.payload);
		json.put("scope", this.scope);
		json.put("to", this.recipient);
		json.put("from", this.sender);
		json.put("expirationDate", this.expirationDate);
		return json;
	}
	
	/**
	 * Returns null instead of throwing if toJSON or the indented rendering fails.
	 */
	@Override
	public String transformToString(int indentFactor) {
		String string = null;
		try {
			string = toJSON().toString(indentFactor);
		} catch (Exception e) {
			// should not happen, return null
		}
		return string;
	}
	
	/**
	 * On JSONException from toJSON it returns a message naming the class and the error instead of
	 * throwing.
	 */
	@Override
	public String toString() {
		String string = null;
		
		try {
			string = SharedUtils.compactPrintJSONObject(toJSON()).toString();
		} catch (JSONException e) {
			string = "PushEventAdapter - can not get toString():" + e.toString();
		}
		return string;
	}
}
