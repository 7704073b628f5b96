/*
 * Wraps another LocalEventsListener under its own id and name, and passes each onReceive call with
 * both payloads unchanged to that delegate.
 */
package com.dorbenex.zen.core.localevent;

final class ForwardingLocalEventsListener extends LocalEventsListener {
	final LocalEventsListener delegate;
	
	ForwardingLocalEventsListener(int id, String name, LocalEventsListener delegate) {
		super(id, name);
		this.delegate = delegate;
	}

	@Override
	public void onReceive(String stringPayload, Object objectPayload) {
		delegate.onReceive(stringPayload, objectPayload);
	}
}
