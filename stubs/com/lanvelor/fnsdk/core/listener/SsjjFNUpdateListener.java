/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener, outside code not available here).
 */
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNUpdateListener {
    void onNotNewVersion();

    void onNotSDCard();

    void onNetWorkError();

    void onException(String msg);

    void onCheckVersionFailure();

    void onNormalUpdateLoading();

    void onForceUpdateLoading();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();
}
