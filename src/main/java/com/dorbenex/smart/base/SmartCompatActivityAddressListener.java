/*
 * Passes each non-null value of an observable address property, cast to AddressEntry, to
 * smartAddressChange on the SmartCompatActivity kept since construction.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

/**
 * Listener for address updates.
 */
class SmartCompatActivityAddressListener extends ObservablePropertyListener {

    final SmartCompatActivity activity;

    SmartCompatActivityAddressListener(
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
        // an AddressEntry throws at the cast.
        if (value != null)
            activity.smartAddressChange((AddressEntry) value);
    }
}
