/*
 * Routes link navigation in a WebView by the text before the first colon. The custom scheme, http
 * or https, tel, weixin and any other scheme each go to their own optional listener, and a URL
 * with no colon is blocked. When the matching listener is missing, the link falls through to the
 * default handling. Page start, finish and load errors are forwarded to a progress listener, and
 * every SSL error cancels the load.
 */
package com.jaltano.sdk.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

public final class BnWebViewClient extends WebViewClient {
    private InterceptResultListener interceptListener;
    private ExternalInterceptListener externalListener;
    private HttpInterceptListener httpListener;
    private BnOnProgressListener progressListener;
    private SchemeInterceptListener schemeListener;
    private String[] fileEndings;

    public BnWebViewClient(Context context) {
        // The file endings are read once from a string-array resource and compared against every
        // http link.
        fileEndings = context.getResources().getStringArray(UIManager.getArray(context, BnR.StringRes.yhFileEndings));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Splits on every colon, e.g. "tel:10086" gives ["tel", "10086"]; a URL with no colon
            // gives one part and is blocked in the else branch.
            String[] spitter = url.split(":");
            if (spitter.length > 1) {
                switch (spitter[0]) {
                    case "f23ed13e":
                        String[] linkParts = url.split("://|/");
                        if (linkParts != null && linkParts.length > 1) {
                            if (interceptListener != null) {
                                interceptListener.interceptResult(linkParts);
                                return true;
                            }
                        }
                        break;
                    case "http":
                    case "https":
                        String[] dotParts = url.split("\\.");
                        if (dotParts != null) {
                            for (int i = 0; i < fileEndings.length; i++) {
                                if (dotParts[dotParts.length - 1].equals(fileEndings[i])) {
                                    if (httpListener != null) {
                                        httpListener.httpFileEndResult(url);
                                        return true;
                                    }
                                }
                            }
                        }

                        String[] httpParts = url.split("://|/");
                        // Any http link contains "://", so this normally holds, and the listener's
                        // answer becomes the result: true stops the WebView from loading the page.
                        if (httpParts != null && httpParts.length > 1) {
                            if (httpListener != null) {
                                return httpListener.httpInterceptResult(url);
                            }
                        }
                        break;
                    // The weixin label joins the default branch, where the inner switch dispatches
                    // again on the same scheme.
                    case "weixin":
                    default:
                        switch (spitter[0]) {
                            case "tel":
                                // Only a URL with exactly one colon counts, e.g. "tel:10086";
                                // "tel:1:2" splits into three parts and falls through to the
                                // default loading.
                                if (spitter.length == 2) {
                                    if (schemeListener != null) {
                                        schemeListener.telInterceptResult(url);
                                        return true;
                                    }
                                }
                                break;
                            case "weixin":
                                if (externalListener != null) {
                                    externalListener.externalInterceptResult("weixin", url);
                                    return true;
                                }
                                break;
                            default:
                                if (schemeListener != null) {
                                    schemeListener.otherInterceptResult(url);
                                    return true;
                                }
                                break;
                        }
                }
            } else {
                // Returning true here cancels any non-empty URL with no colon.
                return true;
            }
        }
        // The default returns false, so the WebView loads the URL itself.
        return super.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every certificate error aborts the request; no error is ever allowed through.
        handler.cancel();
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The log line is written only on API 23 and above, but the progress listener is told on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BnLog.easyErrorLog("webviewClient", "onReceivedError: " + failingUrl + "    " + description);
        }
        if (progressListener != null) {
            progressListener.onPageError(view);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressListener != null) {
            progressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressListener != null) {
            progressListener.onPageFinished(view, url);
        }
    }

    public void setInterceptListener(InterceptResultListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public void setExternalListener(ExternalInterceptListener externalListener) {
        this.externalListener = externalListener;
    }

    public void setHttpListener(HttpInterceptListener httpListener) {
        this.httpListener = httpListener;
    }


    public void setProgressListener(BnOnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSchemeListener(SchemeInterceptListener schemeListener) {
        this.schemeListener = schemeListener;
    }
}
