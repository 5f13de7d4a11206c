/*
 * Keeps the SDK configuration in one shared SdkInfo. Most of it is filled from manifest meta-data
 * through ManifestUtils, so ManifestUtils.init must run first. isFx should run before initData,
 * because initData chooses which app id and pay sign keys to read from the flag isFx stores. Other
 * methods read asset files, resolve values from meta-data and then BuildConfig, and record the
 * orientation, the channel and the advertising id.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.util.Log;

import com.jaltano.sdk.entity.SdkInfo;
import com.jaltano.sdk.statistics.BnLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * SDK 相关数据管理
 */
public class SdkManager {
    /**
     * Created eagerly; every caller shares this one SdkInfo.
     */
    private static SdkManager mSdkManager = new SdkManager();

    private SdkInfo mSdkInfo = null;

    private SdkManager() {
        mSdkInfo = new SdkInfo();
    }

    public static SdkManager getInstance() {
        return mSdkManager;
    }

    /**
     * 初始化SDK相关数据
     *
     * @return
     */
    public boolean initData() {
        BnLog.easyLog("init", "init sdk manager");

        try {
            // Each field becomes "" when its key is missing, and the value's text otherwise. Any
            // exception, such as an absent meta-data bundle or ManifestUtils not initialised,
            // makes initData return false.
            mSdkInfo.xmlChannel = (ManifestUtils.getApplicationInfo().metaData.get("JUNHAI Channel") == null?"":"" + ManifestUtils.getApplicationInfo().metaData.get("JUNHAI Channel"));
            mSdkInfo.gameId = (ManifestUtils.getApplicationInfo().metaData.get("YH_GAME_ID") == null?"":"" + ManifestUtils.getApplicationInfo().metaData.get("YH_GAME_ID"));
            mSdkInfo.channelId = (ManifestUtils.getApplicationInfo().metaData.get("YH_CHANNEL_ID") == null?"":"" + ManifestUtils.getApplicationInfo().metaData.get("YH_CHANNEL_ID"));
            // Uses the flag as last stored by isFx().
            if(mSdkInfo.isFx){
                mSdkInfo.appId = (ManifestUtils.getApplicationInfo().metaData.get("BN_APPID") == null?"":"" + ManifestUtils.getApplicationInfo().metaData.get("BN_APPID"));
                mSdkInfo.paySign = (ManifestUtils.getApplicationInfo().metaData.get("BN_PAYSIGN") == null?"":"" + ManifestUtils.getApplicationInfo().metaData.get("BN_PAYSIGN"));
            }
            else {
                mSdkInfo.appId = (ManifestUtils.getApplicationInfo().metaData.get("YH_APP_ID") == null ? "" : "" + ManifestUtils.getApplicationInfo().metaData.get("YH_APP_ID"));
                mSdkInfo.paySign = (ManifestUtils.getApplicationInfo().metaData.get("YH_PAY_SIGN") == null ? "" : "" + ManifestUtils.getApplicationInfo().metaData.get("YH_PAY_SIGN"));
            }

        } catch (Exception e) {
            BnLog.easyErrorLog("SdkManager", "initData get manifest info error:" + e.getMessage());
            e.printStackTrace();
            return false;
        }

        // All five values are required; if any is empty the method returns false and appType is
        // not read.
        if (StringUtils.isEmpty(mSdkInfo.xmlChannel) ||
            StringUtils.isEmpty(mSdkInfo.appId) ||
            StringUtils.isEmpty(mSdkInfo.gameId) ||
            StringUtils.isEmpty(mSdkInfo.paySign) ||
            StringUtils.isEmpty(mSdkInfo.channelId)) {

            return false;
        }

        // appType is optional, and a failure here does not change the result.
        try {
            mSdkInfo.appType = (ManifestUtils.getApplicationInfo().metaData.get("BN_APP_TYPE") == null ? "" : "" + ManifestUtils.getApplicationInfo().metaData.get("BN_APP_TYPE"));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }
	
	public boolean isFx(){
        // Starts true and becomes false when the config value is not "true" or the class cannot be
        // loaded.
        boolean isFx = true;
        try {
            //分发游戏检测依据：yh_sdk_config.json 中 IS_FX_GAME 为 true，且存在 YH_Common 类
            Context context = BnSdkStateManager.getInstance().initContext;
            if (context == null) {
                context = ProxyApplication.context;
            }
            // A missing asset or unparsable JSON yields "" from the helpers, which counts as not
            // "true" and gives false through this branch, not through the catch.
            if("true".equals(JsonUtils.getJsonDataValue(getInstance().getAssetContent(context,"yhsdk/config/yh_sdk_config.json"),"IS_FX_GAME"))){

                try {
                    Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
                }catch (Exception e){
                    e.printStackTrace();
                    isFx = false;
                }

            }else {
                isFx = false;
            }
        }catch (Exception e){
            // Reached only if something above throws, such as a null context; then the presence of
            // the class alone decides.
            e.printStackTrace();
            //如果检测出现异常，仅依据 YH_Common 类是否存在来判断
            try {
                Class.forName("prj.iyinghun.platform.sdk.manager.YH_Common");
            }catch (Exception e1){
                e1.printStackTrace();
                isFx = false;

            }
        }
        Log.v("BN_DEBUG", "[SdkManager] the SDK is FX ? " + isFx);
        // Stored so initData can choose its key set.
        mSdkInfo.isFx = isFx;
		
		return mSdkInfo.isFx;
	}

    public String getGameVersion() {
        // Used when the version key is missing or the lookup throws.
        String gameVersion = "1.0.0";
        try {
            if(ManifestUtils.getApplicationInfo().metaData.get("YH_VERSION") != null)
                gameVersion = ManifestUtils.getApplicationInfo().metaData.get("YH_VERSION") + "";
        } catch (Exception e) {
            BnLog.easyErrorLog("SdkManager", "get game version error:" + e.getMessage());
            e.printStackTrace();
        }

        return gameVersion;
    }

    /**
     * 获得外围指定的参数值
     * @param metaKey
     * @param buildConfigKey
     * @param defaultValue
     * @return
     */
    public String getOutsideValues(String metaKey, String buildConfigKey, String defaultValue) {
        // Returns the default only when both keys are empty; one empty key still lets the other
        // source be tried.
        if (StringUtils.isEmpty(metaKey) && StringUtils.isEmpty(buildConfigKey)) {
            return defaultValue;
        }

        String value = "";
        try {
            // A missing meta key makes toString throw, which is caught, and the lookup moves on to
            // BuildConfig.
            Object objectValue = ManifestUtils.getApplicationInfo().metaData.get(metaKey);
            value = objectValue.toString();
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Reads the public BuildConfig field named by buildConfigKey; a missing or non-String
            // field is caught and defaultValue is returned. For example, an empty meta value and a
            // field holding "abc" give "abc".
            Class namesClass = Class.forName("com.jaltano.sdk.BuildConfig");
            Field buildConfigField = namesClass.getField(buildConfigKey);
            value = (String)buildConfigField.get(value);
            if (!StringUtils.isEmpty(value)) {
                return value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public void setOrientation(int orientatin) {
        // Only the three sensor orientations are kept; any other value, such as
        // SCREEN_ORIENTATION_PORTRAIT, is stored as sensor landscape.
        if (orientatin == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                orientatin == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT || orientatin ==
                ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            mSdkInfo.orientation = orientatin;
        } else {
            mSdkInfo.orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        }
    }

    public void getADID(final Context context) {
        // Returns at once while a new thread does the lookup. advertisingId is written only when
        // the lookup succeeds, so it may still be unset just after this call.
        new Thread(new Runnable() {

            @Override
            public void run() {
                AdvertisingIdClient.AdInfo adInfo;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    mSdkInfo.advertisingId = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public SdkInfo getSdkInfo() {
        return mSdkInfo;
    }

    /**
     * 　 * 读取assets下的txt文件，返回去除首尾空白的String
     * 　　 * @param context
     * 　　 * @param fileName
     * 　　 * @return
     */
    public String getAssetContent(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        // Lines are joined with no separator and the result is trimmed; try-with-resources closes
        // the reader, and any read error returns "".
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                am.open(fileName)))) {
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
            return "";
        }

        return sb.toString().trim();
    }

    /**
     * 读取assets下的txt文件，返回utf-8 String
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String readAssetsTxt(Context context, String fileName) {
        // Unlike getAssetContent, this keeps line breaks; the buffer is sized from available() and
        // decoded as UTF-8, and an IOException returns "".
        try {
            // Assets资产管理器
            AssetManager am = context.getAssets();
            InputStream in = am.open(fileName);
            // 获取文件的字节数
            int length = in.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            // 关闭
            in.close();
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 开启或关闭公众渠道
     * @param isFlag
     */
    public void switchChannel(boolean isFlag){
        // true forces the channel id to "2"; false restores the manifest value, or "" when the key
        // is missing.
        mSdkInfo.channelId = isFlag?"2":(ManifestUtils.getApplicationInfo().metaData.get("YH_CHANNEL_ID") == null?"":"" + ManifestUtils.getApplicationInfo().metaData.get("YH_CHANNEL_ID"));
    }


}
