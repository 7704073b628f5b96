/*
 * Forwards each non-null value of an observable weather property, cast to WeatherEntry, to
 * smartWeatherChange on the SmartCompatActivity kept since construction.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

/**
 * Listener for weather updates.
 */
class SmartCompatActivityWeatherListener extends ObservablePropertyListener {

    final SmartCompatActivity activity;

    SmartCompatActivityWeatherListener(
            SmartCompatActivity activity,
            int listenerTypeId,
            String label) {
        super( listenerTypeId,  label);

        // save for later
        this.activity = activity;
    }


    @Override
    public void onChange(
            int typeId,
            Object value) {

        // Null values are skipped, so the callback always receives a WeatherEntry; any other type
        // throws at the cast.
        if (value != null)
            activity.smartWeatherChange((WeatherEntry) value);
    }
}
