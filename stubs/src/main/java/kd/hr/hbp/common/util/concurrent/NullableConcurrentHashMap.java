// Replacement for the hbp module's NullableConcurrentHashMap: a concurrent map that also holds null values (kept as a marker).
package kd.hr.hbp.common.util.concurrent;

import java.util.concurrent.ConcurrentHashMap;

public class NullableConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    private static final Object NULL = new Object();

    @Override
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        Object old = super.put(key, value == null ? (V) NULL : value);
        return old == NULL ? null : (V) old;
    }

    @Override
    public V get(Object key) {
        V value = super.get(key);
        return value == NULL ? null : value;
    }
}
