/*
 * Forwards each non-null value of an observable accuracy property, cast to Boolean, to
 * smartIsHighAccuracy on the SmartCompatActivity kept since construction.
 */
package com.dorbenex.smart.base;

import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

/**
 * Listener for location accuracy updates.
 */
class SmartCompatActivityHighAccuracyListener extends ObservablePropertyListener {

    final SmartCompatActivity activity;

    SmartCompatActivityHighAccuracyListener(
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

        // A null value is skipped so the activity is not called when the property has no value; a
        // non-Boolean value throws at the cast.
        if (value != null)
            activity.smartIsHighAccuracy((Boolean) value);
    }
}
