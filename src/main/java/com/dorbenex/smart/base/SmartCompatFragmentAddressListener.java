/*
 * Forwards each non-null value of an observable address property, cast to AddressEntry, to
 * smartAddressChange on the SmartCompatFragment kept since construction.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

/**
 * Listener for address updates.
 */
class SmartCompatFragmentAddressListener extends ObservablePropertyListener {

    final SmartCompatFragment fragment;

    SmartCompatFragmentAddressListener(
            SmartCompatFragment fragment,
            int listenerTypeId,
            String label) {
        super( listenerTypeId,  label);

        // save for later
        this.fragment = fragment;
    }


    @Override
    public void onChange(
            int typeId,
            Object value) {

        // Null values are dropped, so the fragment callback never receives null; a value that
        // isn't an AddressEntry throws at the cast.
        if (value != null)
            fragment.smartAddressChange((AddressEntry) value);
    }
}
