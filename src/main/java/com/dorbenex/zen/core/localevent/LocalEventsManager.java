package com.dorbenex.zen.core.localevent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide local event bus: listeners are kept by event id and receive each event fired
 * with that id on the main thread. Instances share the one registry.
 */
public class LocalEventsManager {

	/**
	 * Keyed by event id; each list holds a listener at most once. Touched only under the class
	 * lock.
	 */
	private static final SparseArray<List<LocalEventsListener>> listeners = new SparseArray<List<LocalEventsListener>>();

	public static synchronized void register(LocalEventsListener listener) {
		List<LocalEventsListener> forId = listeners.get(listener.getEventId());
		if (forId == null) {
			forId = new ArrayList<LocalEventsListener>();
			listeners.put(listener.getEventId(), forId);
		}
		// Registering twice does nothing, so one fire never reaches a listener twice.
		if (!forId.contains(listener)) {
			forId.add(listener);
		}
	}

	public static synchronized void unregister(LocalEventsListener listener) {
		List<LocalEventsListener> forId = listeners.get(listener.getEventId());
		// Unregistering a listener that was never registered does nothing.
		if (forId != null) {
			forId.remove(listener);
		}
	}

	static synchronized boolean isRegistered(LocalEventsListener listener) {
		List<LocalEventsListener> forId = listeners.get(listener.getEventId());
		return forId != null && forId.contains(listener);
	}

	private static synchronized List<LocalEventsListener> listenersFor(int eventId) {
		List<LocalEventsListener> forId = listeners.get(eventId);
		// A copy, so listeners may register or unregister while the posts go out.
		return forId == null ? new ArrayList<LocalEventsListener>() : new ArrayList<LocalEventsListener>(forId);
	}

	/**
	 * Posts the event to every listener of its id; may be called from any thread. Returns how many
	 * listeners it reaches.
	 */
	public static int fireEvent(Context ctx, int eventId, String stringPayload, Object objectPayload) {
		List<LocalEventsListener> targets = listenersFor(eventId);
		// eventId must be a resource id (R.id.evt_*), or getResourceEntryName throws
		// Resources.NotFoundException.
		AndroidUtils.log(IconPaths.DORBENEX_LocalEvents, ctx.getResources().getResourceEntryName(eventId),
				stringPayload, targets.size() + " listener(s)");
		Handler main = new Handler(Looper.getMainLooper());
		for (LocalEventsListener listener : targets) {
			main.post(new LocalEventTask(listener, stringPayload, objectPayload));
		}
		// Counts posted tasks; a listener unregistered before its task runs is counted but gets
		// nothing.
		return targets.size();
	}
}
