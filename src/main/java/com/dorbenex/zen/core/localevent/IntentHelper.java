/*
 * Keeps objects in one static SoftHashMap under new random UUID keys, so callers can pass the key
 * around and fetch the object with it later.
 */
package com.dorbenex.zen.core.localevent;

import com.dorbenex.zen.utlis.SoftHashMap;

import java.util.UUID;

public class IntentHelper {

private static SoftHashMap<String, Object> objects = new SoftHashMap<String, Object>();
	
	public static Object getObject(String s) {
		return (s != null)?objects.get(s):null;
	}
	
	public static String putObject(Object o) {
		// A null object is not stored and gets a null key, and getObject(null) returns null.
		String s = null;
		if (o != null) {
			s = UUID.randomUUID().toString();
			objects.put(s, o);
		}
		return s;
	}
}
