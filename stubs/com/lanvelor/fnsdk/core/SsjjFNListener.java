/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.SsjjFNListener, outside code not available here).
 * A callback of a named function.
 */
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams out);
}
