/*
 * Lets the host answer a WebView file pick by filling the given callback.
 */
package com.jaltano.sdk.ui.webview;

import android.webkit.ValueCallback;

public interface FileChooseListener {
    /**获取文件*/
    void getFile(ValueCallback valueCallback);
}
