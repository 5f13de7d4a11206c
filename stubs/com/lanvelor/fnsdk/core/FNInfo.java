/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.FNInfo, outside code not available here).
 * Device facts come from the platform; the publisher ids from FNConfig, which the adapter fills.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.lanvelor.fnsdk.platform.FNConfig;

public class FNInfo {

    public static final String SDK_VERSION = "1.0.0";

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER;
    }

    /** "WIFI", "MOBILE", ... or "none" without a connection. */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "none" : info.getTypeName();
    }

    public static String getFNGid() {
        return FNConfig.fn_gameId;
    }

    public static String getFNPid() {
        return FNConfig.fn_platformId;
    }

    public static String getRawFNPid() {
        return FNConfig.fn_platformId;
    }

    public static String getFNPTag() {
        return FNConfig.fn_platformTag;
    }

    public static String getRawFNPTag() {
        return FNConfig.fn_platformTag;
    }

    /** The channel is the platform itself here. */
    public static String getFNChannel() {
        return FNConfig.fn_platformTag;
    }

    public static String getSYChannel() {
        return FNConfig.fn_platformId;
    }

    /** "sdkVer" gives the SDK version; projectId, cid, oid and aid are not set on this channel (null). */
    public static String getValue(String key) {
        if ("sdkVer".equals(key)) {
            return SDK_VERSION;
        }
        return null;
    }
}
