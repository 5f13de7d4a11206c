package com.jaltano.sdk.ui.webview;

/**
 * Receives links whose scheme belongs to an external app.
 */
public interface ExternalInterceptListener {
    /**
     * third-party link or local app link intercept result
     * @param scheme 协议名，如 weixin
     * @param url  完整的scheme url
     */
    void externalInterceptResult(String scheme,String url);
}
