/*
 * Collects device facts for the SDK: a device UUID, the IMEI, the model name, the network type,
 * the screen size and the system bar sizes. init builds the singleton and stores the application
 * context. Every instance method reads that context, so init must run first, and getInstance
 * returns null until it does. The device UUID and the IMEI are cached in one DeviceInfo object
 * once a non-empty value is found, so later calls skip the telephony lookups. The static network
 * and screen helpers take their own Context and do not depend on init.
 */
package com.jaltano.sdk.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.jaltano.sdk.entity.DeviceInfo;
import com.jaltano.sdk.statistics.BnLog;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceInfoManager {
    /**
     * Singleton set only by init; each later init call replaces it with a fresh instance, which
     * drops any cached identifiers.
     */
    private static DeviceInfoManager mDeviceInfoManager;

    /**
     * Static application context shared by every instance method; it stays set across re-init
     * because init overwrites it each time.
     */
    private static Context applicationContext;

    /**
     * Cache for identifiers found by the getters below; it starts empty in the constructor.
     */
    private DeviceInfo mDeviceInfo = null;

    private DeviceInfoManager() {
        mDeviceInfo = new DeviceInfo();
    }

    public static DeviceInfoManager getInstance() {
        return mDeviceInfoManager;
    }

    public static void init(Context context) {
        BnLog.easyLog("init", "init device manager");
        mDeviceInfoManager = new DeviceInfoManager();
        // Storing the application context, not the passed one, means a passed Activity is not kept
        // alive by this static field.
        applicationContext = context.getApplicationContext();
    }

    /**
     * Returns whatever DeviceInfo holds in os; no method in this class writes that field.
     */
    public String getOS() {
        return mDeviceInfo.os;
    }

    /**
     * 获取设备唯一号
     *
     * @return
     */
    public String getDeviceUUID() {
        // A previously computed id is returned without touching telephony again.
        if (!StringUtils.isEmpty(mDeviceInfo.device_id)) {
            return mDeviceInfo.device_id;
        }

        TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService
                (Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                final String tmDevice, tmSerial, androidId;
                // Prefixing "" turns a null result into the text "null", so the hashCode calls
                // below never see null.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
                androidId = "" + Settings.Secure.getString(
                        applicationContext.getContentResolver(), Settings
                                .Secure.ANDROID_ID);
                // The high 64 bits come from the ANDROID_ID hash; the low 64 bits put the device
                // id hash in the upper 32 bits and OR in the SIM serial hash, so the same three
                // inputs always give the same UUID.
                UUID deviceUuid = new UUID(androidId.hashCode(),
                        ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                mDeviceInfo.device_id = deviceUuid.toString();
                return deviceUuid.toString();
            } catch (Exception e) {
                BnLog.easyErrorLog("DeviceInfoManager", "getDeviceUUID error: " + e.getMessage());
                return "";
            }
        } else {
            // Without a telephony service nothing is cached and "" is returned.
            return "";
        }
    }

    /**
     * 获取设备IMEI
     *
     * @return
     */
    public String getIMEI() {
        if (!StringUtils.isEmpty(mDeviceInfo.imei)) {
            return mDeviceInfo.imei;
        }

        try {
            String imei = null;
            TelephonyManager tm = (TelephonyManager) applicationContext.getSystemService(Context
                    .TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
            // The raw result is cached as it is, even when null; only a non-empty IMEI is
            // returned, and anything else becomes "".
            mDeviceInfo.imei = imei;
            if (imei != null && !imei.isEmpty()) {
                return imei;
            } else {
                return "";
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("DeviceInfoManager", "getIMEI error: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The startsWith test is case-sensitive. For example, manufacturer "maker" with model
        // "maker M1" gives "Maker M1", and with model "M1" also gives "Maker M1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Not cached; ANDROID_ID is read on every call and "" is returned only when the lookup throws.
     */
    public String getAndroidID() {
        try {
            return Settings.Secure.getString(applicationContext
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            BnLog.easyErrorLog("DeviceInfoManager", "get androidId error: " + e.toString());
        }

        return "";
    }

    /**
     * Maps the state codes: 1 to WIFI, 2 to 4 to the 2G, 3G and 4G generations, and 5 to a generic
     * mobile label; 0 or any other code keeps the "unknown" label.
     */
    public static String getNetworkType(Context context) {
        String netType = "未知";
        switch (getNetworkState(context)) {
            case 1:
                netType = "WIFI";
                break;
            case 2:
                netType = "2G";
                break;
            case 3:
                netType = "3G";
                break;
            case 4:
                netType = "4G";
                break;
            case 5:
                netType = "移动网络";
                break;
        }
        return netType;
    }

    /**
     * Returns 0 for no usable network, 1 for Wi-Fi, 2, 3 or 4 for 2G, 3G or 4G mobile, and 5 for
     * mobile of an unrecognised generation.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private static int getNetworkState(Context context) {

        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return 0;
        }

        NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
        // Without an active, available network the result is 0 before any type is checked.
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return 0; // 无网络
        }

        // Wifi
        final NetworkInfo wifiInfo = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is tested first, so a device with both Wi-Fi and mobile connected or connecting
        // reports 1.
        if (wifiInfo != null) {
            final NetworkInfo.State state = wifiInfo.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    return 1;
                }
            }
        }

        // 移动网络
        final NetworkInfo networkInfo = connMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            NetworkInfo.State state = networkInfo.getState();
            String strSubTypeName = networkInfo.getSubtypeName();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED
                        || state == NetworkInfo.State.CONNECTING) {
                    // The generation comes from the active network's subtype, not from the mobile
                    // NetworkInfo fetched above.
                    switch (activeNetInfo.getSubtype()) {
                        // GSM中使用的网络制式
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        // These cases fall through, so the GSM and CDMA 2G types share the single
                        // return of 2.
                        case TelephonyManager.NETWORK_TYPE_EDGE:

                            // 电信使用的网络制式
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 2;

                        // 电信使用的网络制式
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            // GSM中使用的网络制式
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 3;

                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;

                        // 未知的网络制式，按子类型名称判断是否为3G
                        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        // Unknown subtypes and any subtype not listed, such as one newer than LTE,
                        // are settled by name. A case-insensitive match on one of the three 3G
                        // names gives 3; otherwise the result is 5.
                        default:
                            if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                    || strSubTypeName.equalsIgnoreCase("WCDMA")
                                    || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                return 3;
                            } else {
                                return 5;
                            }
                    }
                }
            }
        }

        // Reached when mobile is absent or neither connected nor connecting.
        return 0;
    }

    /**
     * 是否有网络连接
     *
     * @return
     */
    public boolean isHaveNetwork() {
        ConnectivityManager connectionManager = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // True needs both an active network entry and the background-data setting enabled. The
        // active entry alone does not prove a live connection.
        return connectionManager.getActiveNetworkInfo() != null &&
                connectionManager.getBackgroundDataSetting();
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            Resources resources = applicationContext.getResources();
            // getIdentifier returns 0 when the platform has no such dimen;
            // getDimensionPixelSize(0) then throws, the catch runs, and 0 is returned.
            int resourcesId = resources.getIdentifier("status_bar_height", "dimen", "android");
            result = resources.getDimensionPixelSize(resourcesId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取虚拟按键的高度
     *
     * @return
     */
    public int getNavigationBarHeight() {
        int result = 0;
        try {
            Resources resources = applicationContext.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // Same lookup as the status bar; 0 means the dimen was missing or the lookup failed.
            result = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检测是否存在虚拟按键栏
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public boolean isNavigationBarShow(Context context) {
        // On API 17 and up, a real display height that differs from the app's usable height is
        // taken as a visible bar; for example, 2340 real and 2210 usable gives true. Only the y
        // values are compared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            // On older versions a device with neither a permanent menu key nor a back key is
            // assumed to use a software bar.
            boolean menu = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    /**
     * 设备的分辨率
     *
     * @param context
     * @return
     */
    public static String getScreen(Context context) {
        // The larger side comes first, so the string is the same in either orientation; a 1080 by
        // 2340 display gives "2340*1080".
        return Math.max(getScreenWidth(context), getScreenHeight(context)) + "*" + Math.min
                (getScreenWidth(context), getScreenHeight(context));
    }

    /**
     * 获取设备屏幕宽
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display as the app sees it, so it swaps with the height
        // when the screen rotates.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }

    /**
     * 获取设备屏幕高
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
    }
}
