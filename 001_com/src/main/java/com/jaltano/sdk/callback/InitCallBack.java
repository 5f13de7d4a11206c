package com.jaltano.sdk.callback;

/**
 * Init result: 64 done, 65 failed or already initialised.
 */
public interface InitCallBack {
    /**
     * Code 65 covers both a failure and a repeated init call.
     */
    void result(int code, String msg);
}
