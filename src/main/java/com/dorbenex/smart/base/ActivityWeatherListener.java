/*
 * Forwards changes of one observable property to a SmartActivity. Each non-null value is cast to a
 * WeatherEntry and passed to smartWeatherChange, and a null value is dropped.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class ActivityWeatherListener extends ObservablePropertyListener {

    final SmartActivity activity;

    ActivityWeatherListener(SmartActivity activity, int propertyId, String name) {
        super(propertyId, name);
        this.activity = activity;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            activity.smartWeatherChange((WeatherEntry) value);
        }
    }
}
