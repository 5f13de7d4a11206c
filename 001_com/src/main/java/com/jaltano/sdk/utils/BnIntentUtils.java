/*
 * Opens other apps from the SDK. intentTel opens the dialer with the number already filled in; it
 * does not place the call. hasQQ and hasWX check for those package names through isInstalled,
 * which asks PackageManager for the package.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jaltano.sdk.statistics.BnLog;

/**
 * 跳转其他应用相关工具类
 */
public class BnIntentUtils {

    /**
     * 打开拨号界面，号码已填好
     */
    public static void intentTel(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // Starting an activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failure to start, such as no app able to handle ACTION_DIAL, is logged and dropped.
        // The caller is not told.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            BnLog.easyErrorLog("BnIntentUtils", "intent tel error: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 是否安装了QQ
     */
    public static boolean hasQQ(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * 是否安装了微信
     */
    public static boolean hasWX(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is missing; that
            // exception is the "not installed" answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
