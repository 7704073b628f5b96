/*
 * Forwards each non-null value of one observable property to SmartFragment.smartIsHighAccuracy,
 * unboxed to a boolean. A null is ignored, and a non-Boolean value throws ClassCastException.
 */
package com.dorbenex.smart.base;

import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class FragmentHighAccuracyListener extends ObservablePropertyListener {

    final SmartFragment fragment;

    FragmentHighAccuracyListener(SmartFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            fragment.smartIsHighAccuracy((boolean) value);
        }
    }
}
