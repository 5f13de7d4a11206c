/*
 * Stand-in for the iFlytek speech service's result (com.iflytek.cloud.RecognizerResult, outside
 * code not available here).
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    /** The result as JSON: {"sn":..,"ls":..,"ws":[{"cw":[{"w":"text"}]}, ...]}. */
    public String getResultString() {
        return mJson;
    }
}
