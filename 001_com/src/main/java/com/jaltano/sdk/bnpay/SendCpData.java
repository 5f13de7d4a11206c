/*
 * JavaScript bridge: the page calls sendCpData(text) and the text goes to the registered listener,
 * or is dropped if none is set. Calls arrive on the WebView's bridge thread, not the UI thread.
 */
package com.jaltano.sdk.bnpay;

import android.webkit.JavascriptInterface;

public class SendCpData {
    private OnJsCallListener onJsCallListener;

    public interface OnJsCallListener {
        void jsCall(String string);
    }

    @JavascriptInterface
    public void sendCpData(String string) {
        if (onJsCallListener != null) {
            onJsCallListener.jsCall(string);
        }
    }

    public void setOnJsCallListener(SendCpData.OnJsCallListener onJsCallListener) {
        this.onJsCallListener = onJsCallListener;
    }

}
