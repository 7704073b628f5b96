/*
 * Defines the three usage events that AppEventRecorder records, each with the name that goes to
 * the server.
 */
package com.dorbenex.zen.core;

import constants.SharedConstants;

/**
 * App usage events, each with its wire name.
 */
public enum AppEvent {
	APP_START(SharedConstants.and_evt_app_start),
	SCREEN_START(SharedConstants.and_evt_activity_start),
	SCREEN_STOP(SharedConstants.and_evt_activity_end);

	private final String wireName;

	AppEvent(String wireName) {
		this.wireName = wireName;
	}

	/**
	 * record stores this wire name, not the constant's name.
	 */
	public String getWireName() {
		return wireName;
	}
}
