package com.jaltano.sdk.callback;

/**
 * Login result: 0 logged in, 1 failed, 2 cancelled, 6 logged out (also sent later, on logout).
 */
public interface LoginCallBack {
    /**
     * Code 6 can arrive long after login, when the account logs out.
     */
    void finish(String uid, String extra, int code, String msg);
}
