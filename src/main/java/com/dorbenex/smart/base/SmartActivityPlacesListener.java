/*
 * Relays changes of an observable places property to the SmartActivity stored at construction;
 * onChange drops null values and passes anything else on as a raw List to smartPlacesChange.
 */
package com.dorbenex.smart.base;

import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

import java.util.List;

/**
 * Listener for places updates.
 */
class SmartActivityPlacesListener extends ObservablePropertyListener {
    final SmartActivity activity;

    SmartActivityPlacesListener(
            SmartActivity activity,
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

        // Null values are ignored, so smartPlacesChange is never handed null; a non-List value
        // throws at the cast.
        if (value != null)
            activity.smartPlacesChange((List)value);
    }
}
