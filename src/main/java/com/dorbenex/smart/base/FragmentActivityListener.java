/*
 * Forwards changes of one observable property to a SmartFragment. Each non-null value is cast to
 * an ActivityEntry and passed to smartActivityChange, and a null value is dropped.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class FragmentActivityListener extends ObservablePropertyListener {

    final SmartFragment fragment;

    FragmentActivityListener(SmartFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            fragment.smartActivityChange((ActivityEntry) value);
        }
    }
}
