/*
 * Stand-in for the iFlytek speech service's init callback (com.iflytek.cloud.InitListener,
 * outside code not available here).
 */
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 means ready. */
    void onInit(int code);
}
