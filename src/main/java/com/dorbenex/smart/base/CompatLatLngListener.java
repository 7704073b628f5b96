/*
 * Forwards changes of one observable property to a SmartCompatFragment. Each non-null value is
 * cast to a LocationEntry and passed to smartLatLngChange, and a null value returns early.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class CompatLatLngListener extends ObservablePropertyListener {

    final SmartCompatFragment fragment;

    CompatLatLngListener(SmartCompatFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value == null) return;
        fragment.smartLatLngChange((LocationEntry) value);
    }
}
