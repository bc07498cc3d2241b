package com.bribeno.xingbooktv.utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A map that can travel as one Serializable value.
 */
public class SerializableMap<T> implements Serializable {
    private Map<String, T> map = new HashMap<>();

    public Map<String, T> getMap() {
        return map;
    }

    public void setMap(Map<String, T> map) {
        this.map = map;
    }
}
