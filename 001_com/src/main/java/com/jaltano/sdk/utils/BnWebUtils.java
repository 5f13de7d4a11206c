/*
 * Passes a file the user picked back to a WebView file chooser callback. The value type depends on
 * the API level. A null Intent or one with no data gives null, which ends the chooser with no
 * file.
 */
package com.jaltano.sdk.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;

/**
 * WebView相关工具类
 */
public class BnWebUtils {

    /**
     * 把选中的文件交给网页的文件选择回调：API 21起onShowFileChooser要Uri[]，旧的openFileChooser要Uri。
     * 没有选中文件时回调null。
     */
    public static void seleteH5File(Intent data, ValueCallback callback) {
        if (callback == null) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        } else {
            callback.onReceiveValue(uri);
        }
    }
}
