/*
 * Map whose values are millisecond expiry times. containsKey counts an entry as present only while
 * the clock is before its value, and deletes the entry otherwise. get, put and remove are routed
 * to synchronized helpers built on that check.
 */
package com.obtevo.cache;

import java.util.concurrent.ConcurrentHashMap;

// Values are expiry timestamps in milliseconds; expired keys count as absent
public class ExpiringMap<K, V> extends ConcurrentHashMap {

    public ExpiringMap(int capacity, float loadFactor) {
        // Concurrency level is fixed at 16, whatever the capacity.
        super(capacity, loadFactor, 16);
    }

    public ExpiringMap() {
        super();
    }

    synchronized public Long getUnexpired(Object key) {
        // An expired key is deleted by containsKey first, so this returns null for it.
        return containsKey(key) ? (Long) super.get(key) : null;
    }

    synchronized public Long putExpiring(K key, Long value) {

        // Any earlier entry, live or expired, is removed before the new timestamp is stored.
        if (containsKey(key))
            removeEntry(key);

        return (Long) super.put(key, value);
    }

    @Override
    synchronized public boolean containsKey(java.lang.Object key) {

        Long value = (Long) super.get(key);

        // Example: a stored value of 1000 is present at time 999. At time 1000 or later it is
        // removed and false is returned.
        if (value != null && System.currentTimeMillis() < value) {
            return true;
        } else {
            removeEntry(key);
        }

        return false;
    }

    synchronized public Long removeEntry(java.lang.Object key) {
        return (Long) super.remove(key);
    }

    @Override
    synchronized public void clear() {

        super.clear();
    }

    @Override
    public Object get(Object key) {
        return getUnexpired(key);
    }

    @Override
    public Object remove(Object key) {
        return removeEntry(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // Unchecked casts: a value that is not a Long throws ClassCastException.
        return putExpiring((K) key, (Long) value);
    }
}
