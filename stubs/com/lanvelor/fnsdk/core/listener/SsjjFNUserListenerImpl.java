/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl, outside code not available here).
 */
package com.lanvelor.fnsdk.core.listener;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

/** Passes every callback to the listener it wraps; with null it does nothing. */
public class SsjjFNUserListenerImpl implements SsjjFNUserListener {

    private final SsjjFNUserListener mListener;

    public SsjjFNUserListenerImpl(SsjjFNUserListener listener) {
        mListener = listener;
    }

    @Override
    public void onLoginSucceed(SsjjFNUser user) {
        if (mListener != null) {
            mListener.onLoginSucceed(user);
        }
    }

    @Override
    public void onLoginFailed(String msg) {
        if (mListener != null) {
            mListener.onLoginFailed(msg);
        }
    }

    @Override
    public void onLoginCancel() {
        if (mListener != null) {
            mListener.onLoginCancel();
        }
    }

    @Override
    public void onSwitchUser(SsjjFNUser user) {
        if (mListener != null) {
            mListener.onSwitchUser(user);
        }
    }

    @Override
    public void onLogout() {
        if (mListener != null) {
            mListener.onLogout();
        }
    }

    @Override
    public void onLogoutException(String msg) {
        if (mListener != null) {
            mListener.onLogoutException(msg);
        }
    }
}
