package com.dorbenex.zen.core.observableprops;

import com.dorbenex.zen.core.SmartResource;

import zen.rpc.json.me.JSONObject;

/**
 * Listener for a persistent ObservableProperty whose data is a JSON object.
 */
public abstract class PersistentObservablePropertyListener extends PersistentPropertyListener<JSONObject> implements SmartResource {

	public PersistentObservablePropertyListener(int id, String subscriberid) {
		super(id, subscriberid);
	}

	/**
	 * Called when an ObservableProperty is updated, and passes the property data.
	 * @param propertyId ObservableProperty id 
	 * @param data Value of the property
	 */
	@Override
	abstract public void onChange(int propertyId, JSONObject data);
}
