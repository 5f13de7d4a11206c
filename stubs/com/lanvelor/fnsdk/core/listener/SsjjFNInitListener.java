/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.listener.SsjjFNInitListener, outside code not available here).
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();

    void onFailed(String msg);
}
