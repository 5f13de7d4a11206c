/*
 * Static helpers around the CrashReport library. init configures reporting with channel, package
 * and a crash callback that attaches the current user info, login tags reports with the logged-in
 * uid, and crash posts a caught throwable. Each method catches Exception itself and only logs or
 * prints it.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class BuglyUtils
{
    
    public static void init(Context context)
    {
        BnLog.easyLog("BuglyUtils", "init bugly");
        try
        {
            CrashReport.UserStrategy ups = new CrashReport.UserStrategy(context);
            ups.setAppChannel(SdkManager.getInstance().getSdkInfo().appId);
            ups.setAppChannel(SdkManager.getInstance().getSdkInfo().xmlChannel);
            ups.setAppVersion("3.0.5.8"); // App 的版本名
            ups.setAppPackageName(context.getPackageName()); // App 的包名
            ups.setEnableUserInfo(true);
            // Runs when a crash is handled. The user info map, if present, is copied with every
            // value turned into a string by + "", so 42 becomes "42" and null becomes "null"; with
            // no user info, the library's default extra data is returned.
            ups.setCrashHandleCallback(new CrashReport.CrashHandleCallback()
            {
                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType,
                    String errorType,
                    String errorMessage,
                    String errorStack)
                {
                    Map<String, String> map = null;
                    if (BnSdkData.getInstance().getUserInfo() != null)
                    {
                        Map<String, Object> objectMap = BnSdkData.getInstance()
                            .getUserInfo();
                        map = new HashMap<>();
                        for (Map.Entry<String, Object> entry : objectMap.entrySet())
                        {
                            map.put(entry.getKey(), entry.getValue() + "");
                        }
                    }
                    return map != null ? map : super.onCrashHandleStart(crashType,
                        errorType,
                        errorMessage,
                        errorStack);
                }
            });
            // Uses getBuglyId() as the app id and passes true as the debug flag.
            CrashReport.initCrashReport(context, getBuglyId(), true, ups);
        }
        catch (Exception e)
        {
            BnLog.easyErrorLog("BuglyUtils", "init bugly error: " + e.getMessage());
        }
    }
    
    /**
     * 获取bugly的appId
     *
     * @return
     */
    private static String getBuglyId()
    {
        // Reads YH_BUGLY_ID from the application's manifest meta-data and keeps the default when
        // it is absent. If reading throws, for example because there is no meta-data bundle, the
        // default also stands. A numeric value comes back as its decimal string through + "".
        String buglyId = "YOUR_BUGLY_APP_ID";// 默认的buglyID,如果集成商没有设置buglyId的话，所有的集成商都会用这一个id
        try
        {
            if (ManifestUtils.getApplicationInfo().metaData
                .get("YH_BUGLY_ID") == null)
            {
                buglyId = "YOUR_BUGLY_APP_ID";
            }
            else
            {
                buglyId = ManifestUtils.getApplicationInfo().metaData
                    .get("YH_BUGLY_ID") + "";
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return buglyId;
    }
    
    public static void login()
    {
        BnLog.easyLog("BuglyUtils", "login bugly");
        try
        {
            // Tags later reports with the channel login uid; until a channel login entity exists,
            // this does nothing.
            if (BnSdkData.getInstance().getChannelLoginEntity() != null)
            {
                CrashReport.setUserId(
                    BnSdkData.getInstance().getChannelLoginEntity().getBnUid());
            }
        }
        catch (Exception e)
        {
            BnLog.easyErrorLog("BuglyUtils", "login bugly error: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    public static void queryId()
    {
        String appId = "";
        try
        {
            // If the library throws, the empty string is what gets logged.
            appId = CrashReport.getAppID();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        BnLog.easyLog("BuglyUtils", "the bugly id is:" + appId);
    }
    
    /**
     * crash 发送应用异常
     *
     * @param tr
     */
    public static void crash(Throwable tr)
    {
        try
        {
            CrashReport.postCatchedException(tr);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
}
