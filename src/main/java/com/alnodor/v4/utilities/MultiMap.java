package com.alnodor.v4.utilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map from each key to the list of every value put under it, in the order they were put. Keys
 * keep their first insertion order. A key is present only once a value was put under it.
 */
public class MultiMap<K, V> {

    private final Map<K, List<V>> map = new LinkedHashMap<>();

    /** Adds value to the list of key. */
    public void put(K key, V value) {
        List<V> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }

    /** The values put under key, or null when none were. */
    public List<V> get(Object key) {
        return map.get(key);
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public void clear() {
        map.clear();
    }
}
