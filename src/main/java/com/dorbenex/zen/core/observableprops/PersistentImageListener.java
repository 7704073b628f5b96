package com.dorbenex.zen.core.observableprops;

import android.graphics.Bitmap;

import com.dorbenex.zen.core.SmartResource;

/**
 * Listener for ObservableProperties that contains images. 
 * 
 * An image may be a custom serialized form, or any raw data that may be decoded into an image.
 * For example, an image may be pass in a JPEG or PNG image.
 */
public abstract class PersistentImageListener extends PersistentPropertyListener<Bitmap> implements SmartResource {
	
	public PersistentImageListener(int id, String subscriberid) {
		super(id, subscriberid);

	}

	/**
	 * Called when an ObservableProperty is updated, and passes the image as a Bitmap
	 * @param propertyId POP id
	 * @param propertyValue image
	 */
	@Override
	abstract public void onChange(int propertyId, Bitmap propertyValue);
}
