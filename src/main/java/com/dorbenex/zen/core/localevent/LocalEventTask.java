/*
 * Carries one fired event to one listener on the main looper; LocalEventsManager.fireEvent posts
 * one of these per listener it found.
 */
package com.dorbenex.zen.core.localevent;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

/**
 * Delivers one event to one listener, unless the listener was unregistered in the meantime.
 */
class LocalEventTask implements Runnable {
	final LocalEventsListener listener;
	final String stringPayload;
	final Object objectPayload;

	LocalEventTask(LocalEventsListener listener, String stringPayload, Object objectPayload) {
		this.listener = listener;
		this.stringPayload = stringPayload;
		this.objectPayload = objectPayload;
	}

	@Override
	public void run() {
		// fireEvent copies its listener list before posting, so a listener unregistered since that
		// copy is skipped here.
		if (!LocalEventsManager.isRegistered(listener)) {
			return;
		}
		try {
			// A throwing listener is only logged under its name, so the exception never reaches
			// the main looper.
			listener.onReceive(stringPayload, objectPayload);
		} catch (Exception ex) {
			AndroidUtils.logErr(IconPaths.DORBENEX_LocalEvents, "Problem running local event listener", listener.getName(), ex);
		}
	}
}
