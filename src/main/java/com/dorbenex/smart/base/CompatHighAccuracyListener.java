/*
 * Forwards each non-null value of one observable property to
 * SmartCompatFragment.smartIsHighAccuracy, unboxed to a boolean. A null returns early, and a
 * non-Boolean value throws ClassCastException.
 */
package com.dorbenex.smart.base;

import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class CompatHighAccuracyListener extends ObservablePropertyListener {

    final SmartCompatFragment fragment;

    CompatHighAccuracyListener(SmartCompatFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value == null) return;
        fragment.smartIsHighAccuracy((boolean) value);
    }
}
