/*
 * Relays changes of an observable places property to the SmartCompatActivity stored at
 * construction; onChange drops null values and passes the rest as a raw List to smartPlacesChange.
 */
package com.dorbenex.smart.base;

import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

import java.util.List;

/**
 * Listener for places updates.
 */
class SmartCompatActivityPlacesListener extends ObservablePropertyListener {
    final SmartCompatActivity activity;

    SmartCompatActivityPlacesListener(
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

        // Skipping null keeps smartPlacesChange from receiving null; a non-List value fails the
        // cast.
        if (value != null)
            activity.smartPlacesChange((List)value);
    }
}
