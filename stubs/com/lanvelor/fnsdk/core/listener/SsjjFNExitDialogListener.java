/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener, outside code not available here).
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onCancel();

    void onExit();
}
