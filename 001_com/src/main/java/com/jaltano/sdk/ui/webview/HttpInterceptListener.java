package com.jaltano.sdk.ui.webview;

/**
 * Receives http(s) links that were not handled as custom links.
 */
public interface HttpInterceptListener {
    /***
     * it must be an internal http link
     * @return true 拦截  false 不拦截
     */
    boolean httpInterceptResult(String url);

    /***
     * it must be a download file link
     */
    void httpFileEndResult(String url);
}
