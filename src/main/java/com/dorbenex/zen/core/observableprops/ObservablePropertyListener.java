/*
 * Base for property listeners with untyped values: it fixes PropertyListener's value type to
 * Object and leaves onChange for subclasses to implement.
 */
package com.dorbenex.zen.core.observableprops;

import com.dorbenex.zen.core.SmartResource;

/**
 * Listener for ObservableProperty changes with untyped values.
 */
public abstract class ObservablePropertyListener extends PropertyListener<Object> implements SmartResource {

	public ObservablePropertyListener(int id, String subscriberid) {
		super(id, subscriberid);

	}

	@Override
	public abstract void onChange(int propertyId, Object propertyValue);

}
