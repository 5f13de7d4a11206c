package com.jaltano.sdk.ui.webview;

/**
 * Receives tel links and any other non-http scheme.
 */
public interface SchemeInterceptListener {
    /***
     * it must be a other intercept link
     */
    void otherInterceptResult(String url);

    /***
     * intercept result for tel call
     */
    void telInterceptResult(String telUrl);
}
