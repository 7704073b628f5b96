/*
 * Generic listener base holding a property id and a name, both set once in the constructor;
 * subclasses implement onChange to receive values for that id.
 */
package com.dorbenex.zen.core.observableprops;

public abstract class PropertyListener<T> {
    private String name;
    private int propertyId;

    public PropertyListener(int propertyId, String name) {
        this.propertyId = propertyId;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public abstract void onChange(int propertyId, T newValue);
}
