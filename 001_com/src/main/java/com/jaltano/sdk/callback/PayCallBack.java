package com.jaltano.sdk.callback;

/**
 * Pay result: 32 paid, 33 failed, 34 cancelled, -1 blocked by the real-name limit.
 */
public interface PayCallBack {
    /**
     * -1 is not a pay failure: the real-name limit stopped the pay.
     */
    void finish(int code, String msg);
}
