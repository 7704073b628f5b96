/*
 * Forwards changes of one observable property to a SmartActivity. Each non-null value is cast to
 * an ActivityEntry and passed to smartActivityChange, so a value of another type throws
 * ClassCastException.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.activity.ActivityEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

class ActivityUserActivityListener extends ObservablePropertyListener {

    final SmartActivity activity;

    ActivityUserActivityListener(SmartActivity activity, int propertyId, String name) {
        super(propertyId, name);
        this.activity = activity;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            activity.smartActivityChange((ActivityEntry) value);
        }
    }
}
