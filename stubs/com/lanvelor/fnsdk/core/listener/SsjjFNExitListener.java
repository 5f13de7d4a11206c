/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.listener.SsjjFNExitListener, outside code not available here).
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    /** The SDK has finished its own exit; the game may close. */
    void onCompleted();
}
