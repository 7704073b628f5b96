/*
 * Forwards each non-null value of one observable property to SmartFragment.smartPlacesChange as a
 * List of PlaceEntry. The cast is unchecked, so the list elements are not type-checked here.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.places.PlaceEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

import java.util.List;

class FragmentPlacesListener extends ObservablePropertyListener {

    final SmartFragment fragment;

    FragmentPlacesListener(SmartFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            fragment.smartPlacesChange((List<PlaceEntry>) value);
        }
    }
}
