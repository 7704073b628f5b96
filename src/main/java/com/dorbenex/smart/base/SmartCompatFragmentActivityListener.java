/*
 * Forwards each non-null value of an observable activity property, cast to ActivityEntry, to
 * smartActivityChange on the SmartCompatFragment kept since construction.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

/**
 * Listener for activity updates.
 */
class SmartCompatFragmentActivityListener extends ObservablePropertyListener {
    final SmartCompatFragment fragment;

    SmartCompatFragmentActivityListener(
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
        // isn't an ActivityEntry throws at the cast.
        if (value != null)
            fragment.smartActivityChange((ActivityEntry) value);
    }
}
