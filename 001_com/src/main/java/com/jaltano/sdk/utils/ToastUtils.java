/*
 * Shows toasts from any thread by posting them to a handler on the main looper, using an
 * application context that init saves once.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jaltano.sdk.statistics.BnLog;

/**
 * Toast工具类，可在任意线程调用，toast总在主线程弹出
 */
public class ToastUtils {

    private static Context context;

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // The application context outlives every activity, so keeping it in a static field does
        // not hold a finished activity in memory.
        ToastUtils.context = context.getApplicationContext();
    }

    /**
     * 弹出短toast；未init或文字为空时不弹出
     */
    public static void show(final String msg) {
        if (context == null) {
            BnLog.easyErrorLog("ToastUtils", "not init, toast not shown: " + msg);
            return;
        }
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 弹出已设置好的toast
     */
    public static void show(final Toast toast) {
        // Unlike show(String), this needs no init and makes no text check; the caller's toast is
        // shown exactly as it was built.
        handler.post(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        });
    }

    /**
     * 标题加服务器信息，如"登录失败：密码错误"；信息为空时只显示标题
     */
    public static void showMix(String title, String msg) {
        show(StringUtils.isEmpty(msg) ? title : title + "：" + msg);
    }
}
