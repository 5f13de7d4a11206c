/*
 * Receives a page's load events: BnWebViewClient reports start, frame finish and errors, and
 * BnWebChromeClient reports progress past 60 as the real finish.
 */
package com.jaltano.sdk.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface BnOnProgressListener {
    /** 页面开始加载 **/
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /** 页面框架加载完毕 **/
    void onPageFinished(WebView view, String url);

    /** 页面真实加载完毕 **/
    void onPageRealFinish(WebView view);

    /** 页面加载资源出现错误 **/
    void onPageError(WebView view);
}
