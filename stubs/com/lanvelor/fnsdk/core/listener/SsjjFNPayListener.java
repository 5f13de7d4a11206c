/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.listener.SsjjFNPayListener, outside code not available here).
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();

    void onFailed(String msg);

    void onCancel();
}
