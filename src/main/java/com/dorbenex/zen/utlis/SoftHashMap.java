package com.dorbenex.zen.utlis;

import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A <tt>HashMap</tt> that is garbage collection safe.
 * 
 * A <tt>SoftHashMap</tt> allows values to be garbage collected under the
 * following conditions:
 * <ul>
 * <li>There are no strong references to the value outside the HashMap.</li>
 * <li>The garbage collector needs to free more memory.</li>
 * </ul>
 */

public class SoftHashMap<K, V> extends AbstractMap<K, V> implements
		Serializable {
	/**
	 * Stores strong references to all non-garbage-collected value references
	 */
	private final Map<K, SoftReference<V>> valueRefs;
	/**
	 * Stores the corresponding key for each value contained in
	 * <tt>valueRefs</tt>
	 */
	private final Map<SoftReference<V>, K> keyByRef;
	/**
	 * Package visible so SoftHashMapEntry can wrap replacement values with the same queue.
	 */
	final ReferenceQueue<V> refQueue;

	/**
	 * Creates a new <tt>SoftHashMap</tt>.
	 */
	public SoftHashMap() {
		valueRefs = new HashMap<K, SoftReference<V>>();
		keyByRef = new HashMap<SoftReference<V>, K>();
		refQueue = new ReferenceQueue<V>();
	}

	/**
	 * Removes all of the entries in this map.
	 */
	@Override
	public void clear() {
		// Pending references may still be on the queue; purgeCleared then finds no key and removes
		// nothing.
		valueRefs.clear();
		keyByRef.clear();
	}

	/**
	 * Returns a set view of the entries contained in this map.
	 * 
	 * @return a set view of the entries contained in this map.
	 */
	@Override
	public Set<Entry<K, V>> entrySet() {
		purgeCleared();
		Set<Entry<K, V>> ret = new LinkedHashSet<Entry<K, V>>();
		for (Entry<K, SoftReference<V>> ref : valueRefs.entrySet()) {
			// A value may already have been collected before it was queued, so those entries are
			// skipped.
			V value = ref.getValue().get();
			if (value != null)
				ret.add(new SoftHashMapEntry<K, V>(this, ref, value));
		}

		return ret;
	}

	/**
	 * Returns the value of the specified key in this map.
	 * 
	 * @param o
	 *            key value.
	 */
	@Override
	public V get(Object o) {
		purgeCleared();
		V value = null;
		SoftReference<V> ref = valueRefs.get(o);
		if (ref != null) {
			value = ref.get();
			// A value collected but not yet queued is dropped here straight away.
			if (value == null) {
				valueRefs.remove(o);
				keyByRef.remove(ref);
			}
		}
		return value;
	}

	/**
	 * Stores the specified value in this map.
	 * 
	 * @param key
	 *            the key value
	 * @param value
	 *            the value to be stored
	 */
	@Override
	public V put(K key, V value) {
		purgeCleared();
		// Registering with refQueue lets purgeCleared find this entry after collection.
		SoftReference<V> valueRef = new SoftReference<V>(value, refQueue);
		keyByRef.put(valueRef, key);
		// A replaced reference keeps its entry in keyByRef until it is queued.
		SoftReference<V> ref = valueRefs.put(key, valueRef);
		if (ref == null)
			return null;

		// Null if the old value was already collected, even though a key was present.
		return ref.get();
	}

	/**
	 * Removes the key and its corresponding value from this map.
	 */
	@Override
	public V remove(Object key) {
		purgeCleared();
		SoftReference<V> ref = valueRefs.remove(key);

		if (ref == null)
			return null;

		keyByRef.remove(ref);
		return ref.get();
	}

	@Override
	public int size() {
		purgeCleared();
		return valueRefs.size();
	}

	private void purgeCleared() {
		for (Reference<? extends V> ref = refQueue.poll(); ref != null; ref = refQueue
				.poll()) {
			// A queued reference has already been cleared; keyByRef is keyed by the reference
			// object itself. A replaced reference leaves its key's newer value in place.
			K key = keyByRef.remove(ref);
			valueRefs.remove(key, ref);
		}
	}
}
