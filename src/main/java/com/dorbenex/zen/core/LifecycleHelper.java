/*
 * addResource stores each resource and binds each listener right away to the manager its type
 * selects. onDestroy walks the same list to undo those bindings, then stops the executors and
 * empties both lists, so the helper can be filled again. Both methods synchronize on the helper.
 */
package com.dorbenex.zen.core;

import android.content.Context;

import com.dorbenex.R;
import com.dorbenex.zen.core.localevent.LocalEventsListener;
import com.dorbenex.zen.core.localevent.LocalEventsManager;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;
import com.dorbenex.zen.core.observableprops.PersistentPropertyListener;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Ties an owner's resources (a screen, fragment or service) to its lifecycle: listeners are bound
 * to their managers when added, and onDestroy unbinds them, shuts down the Shutdownables and
 * stops the executors.
 */
public class LifecycleHelper {
	final String owner;
	final Dorbenex dorbenex;
	final Context context;

	/**
	 * Insertion order is kept, and onDestroy walks the resources in that order.
	 */
	private final List<SmartResource> resources = new ArrayList<SmartResource>();
	private final List<ExecutorService> executors = new ArrayList<ExecutorService>();

	public LifecycleHelper(String owner, Dorbenex dorbenex, Context context) {
		this.owner = owner;
		this.dorbenex = dorbenex;
		this.context = context;
	}

	public void onCreate() {
		AndroidUtils.log(IconPaths.DORBENEX_Resource, "LifecycleHelper created", owner);
	}

	public synchronized void addResource(SmartResource... ress) {
		for (SmartResource res : ress) {
			resources.add(res);
			// The checks run in this order, so a resource that fits more than one kind is bound
			// only as the first kind that matches. A resource that fits none is only stored.
			if (res instanceof ObservablePropertyListener) {
				dorbenex.getObservablePropertyManager().addPropertyChangeObserver((ObservablePropertyListener) res, null);
			} else if (res instanceof PersistentPropertyListener) {
				dorbenex.getPopManager().addPropertyChangeObserver((PersistentPropertyListener) res, null);
			} else if (res instanceof LocalEventsListener) {
				LocalEventsManager.register((LocalEventsListener) res);
				// A refusal that fired when no listener existed is taken here and fired again, so
				// the first evt_invalid_api_key listener still hears it. takeRefusalUnheard clears
				// the flag, so later listeners do not get it again.
				if (((LocalEventsListener) res).getEventId() == R.id.evt_invalid_api_key && dorbenex.configLoader.takeRefusalUnheard()) {
					ApiKeyChecker.fireRefusal(context);
				}
			}
		}
	}

	/**
	 * Executors are only stored here; nothing is started or bound.
	 */
	public synchronized void addResource(ExecutorService... ess) {
		for (ExecutorService es : ess) {
			executors.add(es);
		}
	}

	public synchronized void onDestroy() {
		// The checks use the same order as in addResource, with Shutdownable tested last, so a
		// resource that is also a listener is unbound but not shut down.
		for (SmartResource res : resources) {
			if (res instanceof ObservablePropertyListener) {
				dorbenex.getObservablePropertyManager().removePropertyChangeObserver((ObservablePropertyListener) res);
			} else if (res instanceof PersistentPropertyListener) {
				dorbenex.getPopManager().removePropertyChangeObserver((PersistentPropertyListener) res);
			} else if (res instanceof LocalEventsListener) {
				LocalEventsManager.unregister((LocalEventsListener) res);
			} else if (res instanceof Shutdownable) {
				((Shutdownable) res).shutdown();
			}
		}
		// Clearing the list makes a second onDestroy do nothing for these resources.
		resources.clear();
		for (ExecutorService es : executors) {
			// shutdownNow interrupts running tasks and discards queued ones.
			es.shutdownNow();
		}
		executors.clear();
		AndroidUtils.log(IconPaths.DORBENEX_Resource, "LifecycleHelper destroyed", owner);
	}
}
