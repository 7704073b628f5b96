package com.dorbenex.zen.core.localevent;

import com.dorbenex.zen.core.SmartResource;

/**
 * Receives the local events of one id (R.id.evt_*). The name is a label for the logs only.
 */
public abstract class LocalEventsListener implements SmartResource {
	/**
	 * The manager files and finds the listener under this id on register, unregister and delivery.
	 */
	private final int eventId;
	private final String name;

	public LocalEventsListener(int eventId, String name) {
		this.eventId = eventId;
		this.name = name;
	}

	public int getEventId() {
		return eventId;
	}

	public String getName() {
		return name;
	}

	public abstract void onReceive(String stringPayload, Object objectPayload);
}
