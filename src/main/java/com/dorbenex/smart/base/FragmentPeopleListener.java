/*
 * Forwards each non-null value of one observable property to SmartFragment.smartPeopleChange as a
 * List of PersonEntry. The cast is unchecked, so the list elements are not type-checked here.
 */
package com.dorbenex.smart.base;

import com.dorbenex.smart.people.PersonEntry;
import com.dorbenex.zen.core.observableprops.ObservablePropertyListener;

import java.util.List;

class FragmentPeopleListener extends ObservablePropertyListener {

    final SmartFragment fragment;

    FragmentPeopleListener(SmartFragment fragment, int propertyId, String name) {
        super(propertyId, name);
        this.fragment = fragment;
    }

    @Override
    public void onChange(int propertyId, Object value) {
        if (value != null) {
            fragment.smartPeopleChange((List<PersonEntry>) value);
        }
    }
}
