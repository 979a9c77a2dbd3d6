/*
 * Mutable map from int keys to values with a chainable put; both sides must agree on key meanings,
 * such as 101 for the placement.
 */
package com.welvotro.sdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * An int-keyed bag of values passed between the host and the ad SDK: a request's parameters on
 * one side, a loaded ad's assets on the other.
 */
public final class Params {
    private final Map<Integer, Object> values = new HashMap<>();

    public static Params create() {
        return new Params();
    }

    public Params put(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(int key) {
        return values.get(key);
    }

    public Object get(int key, Object dflt) {
        // A stored null and a missing key both return dflt.
        Object value = values.get(key);
        return value == null ? dflt : value;
    }
}
