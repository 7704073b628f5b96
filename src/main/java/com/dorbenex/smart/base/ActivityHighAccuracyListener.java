/*
 * Forwards each non-null value of one observable property to SmartActivity.smartIsHighAccuracy,
 * unboxed to a boolean. A null is ignored, and a non-Boolean value throws ClassCastException.
 */
package com.dorbenex.smart.base;

import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class ActivityHighAccuracyListener extends ObservablePropertyListener {

    final SmartActivity activity;

    ActivityHighAccuracyListener(SmartActivity activity, int propertyId, String name) {
        super(propertyId, name);
        this.activity = activity;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            activity.smartIsHighAccuracy((boolean) value);
        }
    }
}
