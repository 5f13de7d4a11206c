package com.jaltano.sdk.callback;

/**
 * Login verification result: 7 verified, 8 failed.
 */
public interface LoginRspCallback {
    /**
     * Only code 7 means the login passed verification.
     */
    void finish(int code, String msg);
}
