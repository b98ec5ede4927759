package com.yuntongxun.plugin.common.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache holding at most maxSize entries; the entry used least recently goes first.
 */
public class RXLruCacheMap<K, V> {

    private final LinkedHashMap<K, V> mMap;

    public RXLruCacheMap(final int maxSize) {
        mMap = new LinkedHashMap<K, V>(16, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized void update(K key, V value) {
        mMap.put(key, value);
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    /** Whether the key is cached (without counting as a use). */
    public synchronized boolean check(K key) {
        return mMap.containsKey(key);
    }

    /** Whether the key is cached; a hit counts as a use. */
    public synchronized boolean checkAndUpTime(K key) {
        if (!mMap.containsKey(key)) {
            return false;
        }
        mMap.get(key);
        return true;
    }

    public synchronized V remove(K key) {
        return mMap.remove(key);
    }

    public synchronized void clear() {
        mMap.clear();
    }
}
