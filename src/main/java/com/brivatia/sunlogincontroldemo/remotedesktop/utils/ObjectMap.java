package com.brivatia.sunlogincontroldemo.remotedesktop.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed from one screen to the next (e.g. the connected desktop plugin) by key.
 */
public class ObjectMap {
    private final Map<String, Object> map = new HashMap<>();

    public synchronized void put(String key, Object value) {
        map.put(key, value);
    }
}
