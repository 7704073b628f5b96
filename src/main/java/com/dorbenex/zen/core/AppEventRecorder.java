/*
 * record appends each event as JSON holding its wire name, a timestamp and the screen class. A
 * SCREEN_STOP closes the batch. The batch is then joined with the API key, the device, SDK and
 * package ids and the signal counts, turned into a string and handed to InstrumentationSender.
 */
package com.dorbenex.zen.core;

import android.content.Context;

import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

import constants.SharedConstants;

import java.util.Map;

import zen.rpc.json.me.JSONArray;
import zen.rpc.json.me.JSONObject;

/**
 * Keeps the app usage events and the signal counters; when a screen stops, the snapshot goes to the
 * server and the events start again. Runs inside the Dorbenex constructor, so it uses the instance
 * it was given, never Dorbenex.getInstance().
 */
class AppEventRecorder {
	final Dorbenex dorbenex;
	private final InstrumentationSender sender;
	/**
	 * Replaced with a new array after each snapshot rather than cleared, and guarded by this
	 * object's lock.
	 */
	private JSONArray events = new JSONArray();

	AppEventRecorder(Dorbenex dorbenex) {
		this.dorbenex = dorbenex;
		this.sender = new InstrumentationSender(dorbenex);
	}

	void record(AppEvent evt, Context ctx) {
		JSONObject event = new JSONObject();
		event.put(SharedConstants.and_data_event, evt.getWireName());
		event.put(SharedConstants.and_data_timestamp, Long.toString(System.currentTimeMillis()));
		event.put(SharedConstants.and_data_screen_name, ctx.getClass().getSimpleName());
		String snapshot = null;
		// Adding the event, building the snapshot and starting a new array share one lock, so each
		// event lands in exactly one batch.
		synchronized (this) {
			events.put(event);
			if (evt == AppEvent.SCREEN_STOP) {
				// The snapshot is built before the reset, so it includes the stopping event
				// itself.
				snapshot = getInstrumentationString(ctx);
				events = new JSONArray();
			}
		}
		AndroidUtils.log(IconPaths.DORBENEX_System, "App event recorded", event.toString());
		// The upload starts outside the lock, so network setup does not block other threads that
		// are recording events.
		if (snapshot != null) {
			sender.send(snapshot);
		}
	}

	/**
	 * Synchronized so that a direct caller reads the events consistently. When record calls it,
	 * the lock is already held and is simply reentered.
	 */
	synchronized String getInstrumentationString(Context ctx) {
		JSONObject snapshot = new JSONObject();
		snapshot.put(SharedConstants.and_api_key, dorbenex.configLoader.getApiKey());
		snapshot.put(SharedConstants.and_uid_device, AndroidUtils.getUniqueId(ctx));
		snapshot.put(SharedConstants.and_uid_sdk, dorbenex.configLoader.getSdkId());
		snapshot.put(SharedConstants.and_uid_package_name, ctx.getPackageName());
		snapshot.put(SharedConstants.and_timestamp, Long.toString(System.currentTimeMillis()));
		// Each counter becomes its own top-level key, with its count as a string, in name order.
		// getCounts does not reset the counters, so every snapshot carries running totals.
		for (Map.Entry<String, Integer> count : SDK_Instrumentation.getCounts().entrySet()) {
			snapshot.put(count.getKey(), count.getValue().toString());
		}
		snapshot.put(SharedConstants.and_data_app_usage_payloads, events);
		return snapshot.toString();
	}
}
