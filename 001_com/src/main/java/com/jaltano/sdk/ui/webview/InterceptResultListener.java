/*
 * Receives a custom-scheme link from BnWebViewClient, already split on "://" and "/".
 */
package com.jaltano.sdk.ui.webview;

public interface InterceptResultListener {
    /**拦截结果*/
    void interceptResult(String[] results);
}
