/*
 * Forwards changes of one observable property to a SmartFragment. Each non-null value is cast to a
 * LocationEntry and passed to smartLatLngChange, and a null value is dropped.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.location.LocationEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class FragmentLatLngListener extends ObservablePropertyListener {

    final SmartFragment fragment;

    FragmentLatLngListener(SmartFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            fragment.smartLatLngChange((LocationEntry) value);
        }
    }
}
