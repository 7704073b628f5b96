/*
 * add turns a property id into a signal name and adds to the counter for that name in a concurrent
 * map. Property ids with no signal are ignored. getCounts copies the counters into a sorted map of
 * plain integers for the snapshot.
 */
package com.dorbenex.zen.core;

import com.dorbenex.R;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the smart signals generated and used, under the SharedConstants and_op_signal_* names.
 * Called from any thread, and from inside the Dorbenex constructor.
 */
public final class SDK_Instrumentation {

	/**
	 * Keys are a prefix plus the signal name, e.g. op_signal_used_smartplaces. Nothing here
	 * removes or resets a counter.
	 */
	private static final Map<String, AtomicInteger> counters = new ConcurrentHashMap<String, AtomicInteger>();

	private SDK_Instrumentation() {}

	public static void op_signal_generated(int propertyId) {
		op_signal_generated(propertyId, 1);
	}

	public static void op_signal_generated(int propertyId, int count) {
		add("op_signal_generated_", propertyId, count);
	}

	public static void op_signal_used(int propertyId) {
		add("op_signal_used_", propertyId, 1);
	}

	private static void add(String prefix, int propertyId, int count) {
		String signal = signalName(propertyId);
		if (signal != null) {
			// Looking the key up first avoids creating a new AtomicInteger on every call once the
			// key exists.
			AtomicInteger counter = counters.get(prefix + signal);
			if (counter == null) {
				// When two threads race, putIfAbsent keeps whichever counter was stored first. The
				// second get returns that counter, so no count is lost.
				counters.putIfAbsent(prefix + signal, new AtomicInteger());
				counter = counters.get(prefix + signal);
			}
			// For example, op_signal_generated(op_SmartPlaces, 3) adds 3 to
			// op_signal_generated_smartplaces.
			counter.addAndGet(count);
		}
	}

	/**
	 * The signal a property belongs to, or null for a property that is not counted.
	 */
	private static String signalName(int id) {
		if (id == R.id.op_SmartPlaces) return "smartplaces";
		if (id == R.id.op_SmartPeople) return "smartpeople";
		if (id == R.id.op_SmartActivity_UserActivity) return "useractivity";
		if (id == R.id.op_SmartLocation_Address) return "smartaddress";
		// Several property ids map to the same signal, so they all add to one counter.
		if (id == R.id.op_SmartLocation_Location || id == R.id.op_SmartLocation_HighAccuracy) return "smartlocation";
		if (id == R.id.op_SmartWeather_CurLoc_Weather || id == R.id.op_SmartWeather_CurLoc_CurrentConditions
				|| id == R.id.op_SmartWeather_CurLoc_WeeklyForecast || id == R.id.op_SmartWeather_CurLoc_Address
				|| id == R.id.op_SmartWeather_CurLoc_WikiArticles || id == R.id.op_SmartWeather_CurLoc_Theaters) return "smartweather";
		return null;
	}

	static Map<String, Integer> getCounts() {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (Map.Entry<String, AtomicInteger> e : counters.entrySet()) {
			// Each value is read on its own, so the copy is not one atomic snapshot of all
			// counters.
			counts.put(e.getKey(), e.getValue().get());
		}
		return counts;
	}
}
