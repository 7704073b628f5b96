package com.dorbenex.zen.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.dorbenex.smart.activity.SmartActivityService;
import com.dorbenex.smart.location.SmartLocationService;
import com.dorbenex.smart.people.SmartPeopleService;
import com.dorbenex.smart.places.SmartPlacesService;
import com.dorbenex.smart.weather.SmartWeatherService;
import com.dorbenex.zen.utlis.AndroidUtils;
import com.dorbenex.zen.utlis.IconPaths;

/**
 * Starts, stops and refreshes the smart services, asks for the permissions they need, and links
 * the companion server app when it is installed. Created inside the Dorbenex constructor, so it
 * uses the instance it was given.
 */
class SmartServiceManager {

	/**
	 * All three are requested in a single call.
	 */
	private static final String[] PERMISSIONS = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACTIVITY_RECOGNITION};

	final Dorbenex dorbenex;

	private SmartServiceManager(Dorbenex dorbenex) {
		this.dorbenex = dorbenex;
	}

	static SmartServiceManager create(Dorbenex dorbenex) {
		return new SmartServiceManager(dorbenex);
	}

	void start() {
		start(DorbenexService.values());
	}

	void start(DorbenexService... services) {
		for (DorbenexService service : services) {
			// Enabled is set before starting, so refresh retries even if this start does nothing,
			// e.g. with no location yet.
			service.setEnabled(true);
			startService(service);
		}
		// Called once after all services, so the server app sees their final states.
		updateServerApp();
	}

	void stop() {
		stop(DorbenexService.values());
	}

	void stop(DorbenexService... services) {
		Application app = dorbenex.getApplication();
		for (DorbenexService service : services) {
			// Disabled first, so a later refresh does not start it again.
			service.setEnabled(false);
			AndroidUtils.log(IconPaths.DORBENEX_Services, "Stopping smart service", service.name());
			switch (service) {
				case LOCATION: SmartLocationService.stopServiceNow(app); break;
				case ACTIVITY: SmartActivityService.stopServiceNow(app); break;
				case WEATHER: SmartWeatherService.stopServiceNow(app); break;
				case PLACES: SmartPlacesService.stopServiceNow(app); break;
				case PEOPLE: SmartPeopleService.stopServiceNow(app); break;
			}
		}
	}

	/**
	 * Starts the enabled services again, e.g. once permissions were granted.
	 */
	void refresh() {
		// Only enabled services restart. For Places, onStartCommand only logs when already
		// running.
		for (DorbenexService service : DorbenexService.values()) {
			if (service.isEnabled()) {
				startService(service);
			}
		}
	}

	void requestPermissions(Activity act, int requestCode) {
		act.requestPermissions(PERMISSIONS, requestCode);
	}

	private void startService(DorbenexService service) {
		Application app = dorbenex.getApplication();
		AndroidUtils.log(IconPaths.DORBENEX_Services, "Starting smart service", service.name());
		switch (service) {
			case LOCATION: SmartLocationService.startServiceNow(app); break;
			case ACTIVITY: SmartActivityService.startServiceNow(app); break;
			case WEATHER: SmartWeatherService.startServiceNow(app); break;
			case PLACES: SmartPlacesService.startServiceNow(app); break;
			case PEOPLE: SmartPeopleService.startServiceNow(app); break;
		}
	}

	/**
	 * Binds the server app when it is installed, or tells it the new service states when bound.
	 */
	private void updateServerApp() {
		ServerAppManager serverApp = ServerAppManager.getInstance(dorbenex);
		// There is nothing to link when running inside the server app itself or when it is not
		// installed.
		if (serverApp.isInsideServerApp() || !serverApp.isServerAppInstalled()) {
			return;
		}
		if (serverApp.bound) {
			serverApp.sendRegistration();
		} else {
			serverApp.connect();
		}
	}
}
