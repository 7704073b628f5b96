/*
 * Entry built by SoftHashMap.entrySet that holds the value it was given strongly; setValue swaps
 * in a new soft reference on the owner's queue and returns that value.
 */
package com.dorbenex.zen.utlis;

import java.lang.ref.SoftReference;
import java.util.Map;

class SoftHashMapEntry<K, V> implements Map.Entry<K, V> {
	final Map.Entry entry;
	final Object value;
	final SoftHashMap<K, V> owner;

	SoftHashMapEntry(SoftHashMap<K, V> o, Map.Entry e, Object v) {
		owner = o;
		entry = e;
		value = v;
	}

	@Override
	public K getKey() {
		return (K) entry.getKey();
	}

	@Override
	public V getValue() {
		return (V) value;
	}

	@Override
	public V setValue(V value) {
		entry.setValue(new SoftReference<V>(value, owner.refQueue));
		return (V) this.value;
	}
}
