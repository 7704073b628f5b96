/*
 * Forwards changes of one observable property to a SmartActivity. Each non-null value is cast to
 * an AddressEntry and passed to smartAddressChange, and a null value is dropped.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class ActivityAddressListener extends ObservablePropertyListener {

    final SmartActivity activity;

    ActivityAddressListener(SmartActivity activity, int propertyId, String name) {
        super(propertyId, name);
        this.activity = activity;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            activity.smartAddressChange((AddressEntry) value);
        }
    }
}
