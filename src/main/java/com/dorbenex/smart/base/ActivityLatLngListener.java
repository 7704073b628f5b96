/*
 * Forwards changes of one observable property to a SmartActivity. Each non-null value is cast to a
 * LocationEntry and passed to smartLatLngChange, and a null value is dropped.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class ActivityLatLngListener extends ObservablePropertyListener {

    final SmartActivity activity;

    ActivityLatLngListener(SmartActivity activity, int propertyId, String name) {
        super(propertyId, name);
        this.activity = activity;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            activity.smartLatLngChange((LocationEntry) value);
        }
    }
}
