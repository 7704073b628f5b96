/*
 * Forwards changes of one observable property to a SmartFragment. Each non-null value is cast to
 * an AddressEntry and passed to smartAddressChange, and a null value is dropped.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.location.AddressEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class FragmentAddressListener extends ObservablePropertyListener {

    final SmartFragment fragment;

    FragmentAddressListener(SmartFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            fragment.smartAddressChange((AddressEntry) value);
        }
    }
}
