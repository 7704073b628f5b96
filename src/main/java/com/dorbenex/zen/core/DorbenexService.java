/*
 * Defines the five smart services. The enabled flag lives on each constant, so it is process-wide,
 * and isRunning asks the matching service class.
 */
package com.dorbenex.zen.core;

import com.dorbenex.smart.activity.SmartActivityService;
import com.dorbenex.smart.location.SmartLocationService;
import com.dorbenex.smart.people.SmartPeopleService;
import com.dorbenex.smart.places.SmartPlacesService;
import com.dorbenex.smart.weather.SmartWeatherService;

/**
 * The smart services. Enabled means the app asked for the service (SmartServiceManager.start);
 * running is the service's own state.
 */
public enum DorbenexService {
	LOCATION, ACTIVITY, WEATHER, PLACES, PEOPLE;

	/**
	 * volatile, so a change made by SmartServiceManager is seen by other threads. The setter is
	 * package-private, so only this package changes it.
	 */
	private volatile boolean enabled = false;

	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isRunning() {
		switch (this) {
			case LOCATION: return SmartLocationService.isRunning();
			case ACTIVITY: return SmartActivityService.isRunning();
			case WEATHER: return SmartWeatherService.isRunning();
			case PLACES: return SmartPlacesService.isRunning();
			// The default branch covers PEOPLE, the only constant not named above.
			default: return SmartPeopleService.isRunning();
		}
	}
}
