/*
 * Extends the WebView's chrome client in three ways. It reports progress past 60 as the real page
 * finish, copies JavaScript console messages to the SDK log, and hands file-chooser requests to an
 * optional listener.
 */
package com.jaltano.sdk.ui.webview;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaltano.sdk.statistics.BnLog;

public class BnWebChromeClient extends WebChromeClient {
    private BnOnProgressListener bnOnProgressListener;
    private FileChooseListener bnWebFileChoseListener;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // 进度大于60即视为页面加载真实完成
        if (newProgress > 60 && bnOnProgressListener != null) {
            bnOnProgressListener.onPageRealFinish(view);
        }
    }

    public void setBnOnProgressListener(BnOnProgressListener bnOnProgressListener) {
        this.bnOnProgressListener = bnOnProgressListener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Logged as level, message, then source and line, e.g. "[ERROR] x is not
        // defined(app.js:12)".
        BnLog.easyLog("WebView-Log", "[" + consoleMessage.messageLevel() + "]" + " " + consoleMessage.message() + "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")");
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Both openFileChooser forms pass a single-Uri callback, while onShowFileChooser passes a Uri
     * array, so the listener must handle both callback types.
     */
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        if (bnWebFileChoseListener != null) {
            bnWebFileChoseListener.getFile(uploadMsg);
        }
    }

    /** 打开文件选择器 **/
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (bnWebFileChoseListener != null) {
            bnWebFileChoseListener.getFile(uploadMsg);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (bnWebFileChoseListener != null) {
            bnWebFileChoseListener.getFile(filePathCallback);
        }
        // Without a listener the request is not claimed, so the WebView cancels it.
        return bnWebFileChoseListener != null;
    }

    public void setBnWebFileChoseListener(FileChooseListener bnWebFileChoseListener) {
        this.bnWebFileChoseListener = bnWebFileChoseListener;
    }
}
