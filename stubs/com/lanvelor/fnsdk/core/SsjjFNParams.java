/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.SsjjFNParams, outside code not available here).
 * Named parameters of a function call, in and out.
 */
package com.lanvelor.fnsdk.core;

import java.util.HashMap;

public class SsjjFNParams {

    private final HashMap<String, Object> mValues = new HashMap<String, Object>();

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    /** The same as put. */
    public void add(String key, String value) {
        put(key, value);
    }

    /** The value as text, or null when absent. */
    public String get(String key) {
        Object value = mValues.get(key);
        return value == null ? null : value.toString();
    }

    public Object getObj(String key) {
        return mValues.get(key);
    }
}
