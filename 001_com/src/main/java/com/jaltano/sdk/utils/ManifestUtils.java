/*
 * Caches the app's ApplicationInfo, including meta-data, and its PackageInfo once at init, and
 * reads the version name and meta-data values from them. Before init, or after a failed init, the
 * getters fall back to empty or default values.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltano.sdk.statistics.BnLog;

/**
 * 获取AndroidManifest文件中<application>标签内信息
 */
public class ManifestUtils {

    public static void init(Context context) {
        BnLog.easyLog("init", "init manifest");
        try {
            // Both lookups share one try, so if the first throws, both fields stay null.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            BnLog.easyErrorLog("init", "init manifest error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public static ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    private static ApplicationInfo applicationInfo;

    private static PackageInfo packageInfo;


    /**
     * Gives "" before init or when the package lookup failed.
     */
    public static String getVersionName() {
        String versionName = "";
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }

        return versionName;
    }

    public static String get(String value) {
        return get(value, "");
    }

    /**
     * A value of any type is turned into text with String.valueOf. A missing key, a missing
     * meta-data bundle, or no init (caught exception) returns defaultValue.
     */
    public static String get(String value, String defaultValue) {
        try {
            if(getApplicationInfo().metaData.get(value) != null)
                defaultValue = String.valueOf(getApplicationInfo().metaData.get(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}
