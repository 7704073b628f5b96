/*
 * Forwards changes of one observable property to a SmartCompatFragment. Each non-null value is
 * cast to a WeatherEntry and passed to smartWeatherChange, and a null value returns early.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.weather.WeatherEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class CompatWeatherListener extends ObservablePropertyListener {

    final SmartCompatFragment fragment;

    CompatWeatherListener(SmartCompatFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value == null) return;
        fragment.smartWeatherChange((WeatherEntry) value);
    }
}
