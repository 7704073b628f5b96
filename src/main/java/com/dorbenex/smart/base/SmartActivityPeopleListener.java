/*
 * Relays changes of an observable people property to the SmartActivity stored at construction;
 * onChange drops null values and passes anything else on as a raw List to smartPeopleChange.
 */
package com.dorbenex.smart.base;

import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

import java.util.List;

/**
 * Listener for people updates.
 */
class SmartActivityPeopleListener extends ObservablePropertyListener {
    final SmartActivity activity;

    SmartActivityPeopleListener(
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

        // A null value is skipped, so smartPeopleChange only ever receives a non-null list; a
        // value of another type fails the cast here.
        if (value != null)
            activity.smartPeopleChange((List)value);
    }
}
