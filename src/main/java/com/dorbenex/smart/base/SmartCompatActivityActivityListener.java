/*
 * Passes each non-null value of an observable activity property, cast to ActivityEntry, to
 * smartActivityChange on the SmartCompatActivity kept since construction.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

/**
 * Listener for activity updates.
 */
class SmartCompatActivityActivityListener extends ObservablePropertyListener {
    final SmartCompatActivity activity;

    SmartCompatActivityActivityListener(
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

        // Null values stop here, so the activity callback never receives null; a value that isn't
        // an ActivityEntry throws at the cast.
        if (value != null)
            activity.smartActivityChange((ActivityEntry) value);
    }
}
