/*
 * Wraps a Map in a Serializable holder so it can be put into an Intent or Bundle as one extra. The
 * values must also be serializable when it is written.
 */
package com.pelretra.belnevia.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 放进 Intent 的 Map
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
