/*
 * Forwards each non-null value of an observable location property, cast to LocationEntry, to
 * smartLatLngChange on the SmartCompatActivity kept since construction.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

/**
 * Listener for location updates.
 */
class SmartCompatActivityLatLngListener extends ObservablePropertyListener {

    final SmartCompatActivity activity;

    SmartCompatActivityLatLngListener(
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

        // Null values are skipped, so the callback always receives a LocationEntry; any other type
        // throws at the cast.
        if (value != null)
            activity.smartLatLngChange((LocationEntry) value);
    }
}
