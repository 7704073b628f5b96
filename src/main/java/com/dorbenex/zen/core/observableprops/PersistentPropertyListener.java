/*
 * Base type for the listeners PersistentObservablePropertyManager accepts; it adds nothing to
 * PropertyListener.
 */
package com.dorbenex.zen.core.observableprops;

public abstract class PersistentPropertyListener <T> extends PropertyListener<T> {

    public PersistentPropertyListener(int propertyId, String name) {
        super(propertyId,name);
    }
}
