/*
 * Stand-in for the iFlytek speech service's error (com.iflytek.cloud.SpeechError, outside code
 * not available here).
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mCode;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
    }

    public int getErrorCode() {
        return mCode;
    }
}
