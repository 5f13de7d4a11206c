/*
 * Reports user, registration, purchase and session events to the TeaAgent and EventUtils applog
 * library through one lazily created instance. init reads the app name and app id from a bundled
 * JSON asset and the channel from SdkManager. It sets isInit only when TeaAgent.init succeeds, and
 * every reporting method returns early while isInit is false. Purchase reports are capped per
 * calendar day by a JSON counter kept in SharePreUtils under toutiao_pay_times. Session methods
 * map onto TeaAgent.onPause and onResume, and library exceptions are caught and logged instead of
 * propagating.
 */
package com.jaltano.bn.advert.toutiao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.util.Calendar;

/**
 * 头条用户统计：主要是用于广告和广告效果进行统计的 SDK
 */

public class AppLogSDK {

    private static AppLogSDK instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AppLogSDK getInstance() {
        if (instance == null) {
            synchronized (AppLogSDK.class) {
                if (instance == null) {
                    instance = new AppLogSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Set true only at the end of a successful init and never reset; it gates every reporting
     * method.
     */
    private boolean isInit = false;

    /**
     * 初始化
     */
    public void init(Context context) {
        BnLog.easyLog("AppLogSDK", "init advert from toutiao");
        try {
            // Each getConfig call reloads and reparses the asset file, so the file is read once
            // per key.
            String appName = getConfig(context,"AppName");// 游戏名字
            String channel = SdkManager.getInstance().getSdkInfo().xmlChannel;
            String appIDStr = getConfig(context,"AppID");
            int appID = 0;// 头条的应用 ID
            if(!StringUtils.isEmpty(appIDStr)){
                // A non-numeric id throws NumberFormatException, which the outer catch logs,
                // leaving isInit false.
                appID = Integer.valueOf(appIDStr);
            }
            BnLog.easyLog("AppLogSDK","init toutiao data:appName:"+appName+"   channel:" + channel + "    appID"+appID);
            // A missing name or channel, or an id of zero or below, ends init quietly with
            // reporting disabled.
            if (TextUtils.isEmpty(appName)
                    || TextUtils.isEmpty(channel)
                    || appID <= 0) {
                return;
            }

            TeaConfigBuilder config = TeaConfigBuilder.create(context)
                    .setAppName(appName)
                    .setChannel(channel)
                    .setAid(appID);
            TeaAgent.init(config.createTeaConfig());
            // Set only after TeaAgent.init returns without throwing.
            isInit = true;
        } catch (Exception e) {
            BnLog.easyErrorLog("AppLogSDK", "init advert from toutiao error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 将登陆返回的 uid 传过去，用于广告统计
     * @param uid
     */
    public void setUserID(String uid) {
        if (!isInit) {
            return;
        }
        BnLog.easyLog("AppLogSDK", "setUserID , advert from toutiao, uid: " + uid);
        try {
            TeaAgent.setUserUniqueID(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void signUp(String type, boolean isSuccess) {
        if (!isInit) {
            return;
        }
        BnLog.easyLog("AppLogSDK", "signUp advert from toutiao, the result type:" + type + "   isSuccess:" + isSuccess);
        try {
            EventUtils.setRegister(type, isSuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付结果统计
     * @param productName
     * @param productID
     * @param buyPlatform
     * @param isSuccess
     * @param amount 产品金额
     */
    public void buy(String productName, String productID,
                    String buyPlatform, boolean isSuccess , int amount) {
        // Logs before the isInit check, so the attempt appears in the log even when nothing is
        // reported.
        BnLog.easyLog("AppLogSDK", "buy , advert from toutiao："+productName+productID+buyPlatform+isSuccess+amount);
        if (!isInit) {
            return;
        }
        String todayPayTimesStr = SharePreUtils.getString("toutiao_pay_times");// 读取支付次数
        // 今天支付的次数超过 2 次就不再统计，次日重新计数并统计
        boolean hasBeyondThree = getTodayPayTimes(todayPayTimesStr);
        // True only when the stored date is today and the stored count exceeds 2. With one write
        // per report, the count goes 1, 2, 3 across the day's first three purchases, so the fourth
        // and later purchases that day are skipped.
        if(hasBeyondThree){
            return;
        }
        try {
            // Category, quantity and currency are fixed here; only product name, id, platform,
            // success flag and amount come from the caller.
            EventUtils.setPurchase("元宝", productName, productID, 1,
                    buyPlatform, "RMB", isSuccess ,amount);
            // Reached only if setPurchase returns; when it throws, the catch skips the increment,
            // so that attempt is not counted.
            setTodayPayTimes(todayPayTimesStr);// 每次只要调头条的支付接口，就++，不管是否支付成功
        } catch (Exception e) {
            BnLog.easyErrorLog("AppLogSDK", "buy , advert from toutiao error: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 读取本地缓存的支付信息，返回是否不再统计
     * @return 今天支付的次数超过 2 次时返回 true
     */
    private boolean getTodayPayTimes(String todayPayTimesStr){
        // Unparseable stored data returns false, so reporting continues rather than being blocked.
        Gson gson = new Gson();
        if(StringUtils.isEmpty(todayPayTimesStr)){// 本地没缓存支付数据，继续统计
            return false;
        }
        ToutiaoPayTimesEntity entity = null;
        try {
            entity = gson.fromJson(todayPayTimesStr, ToutiaoPayTimesEntity.class);
            BnLog.easyLog("AppLogSDK", "buy , get native data : "
                    +entity.year+"   "+entity.month+"   "+entity.day+"   "+entity.times);
        } catch (Exception e) {
            BnLog.easyErrorLog("AppLogSDK", "buy , get native data error: "+e.getMessage());
            e.printStackTrace();
            return false;
        }
        // The stored month is 1-based, as setTodayPayTimes writes it.
        boolean isToday = TimeUtil.isToday(entity.year, entity.month, entity.day);
        // 是今天 并且，支付超过 2次  才返回true
        return isToday && entity.times > 2;
    }

    /**
     * 缓存支付次数到本地
     */
    private void setTodayPayTimes(String todayPayTimesStr){
        // Works from the string read before the report rather than re-reading storage. A missing
        // or unparseable value becomes a record for today with count 0, which the today branch
        // raises to 1. A record from an earlier day is replaced by today with count 1, so a stored
        // count of 2 from yesterday becomes 1, not 3.
        Calendar calendar = Calendar.getInstance();
        ToutiaoPayTimesEntity saveEntity;
        if(StringUtils.isEmpty(todayPayTimesStr)){
            // 本地没缓存支付数据，则根据当前时间新增一个
            saveEntity = new ToutiaoPayTimesEntity();
            saveEntity.year = calendar.get(Calendar.YEAR);
            saveEntity.month = calendar.get(Calendar.MONTH) + 1;// Calendar 的月份从 0 数起
            saveEntity.day = calendar.get(Calendar.DAY_OF_MONTH);
            saveEntity.times = 0;
        } else {
            try {
                Gson gson = new Gson();
                saveEntity = gson.fromJson(todayPayTimesStr, ToutiaoPayTimesEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                // 缓存数据解析失败，则根据当前时间新增一个
                saveEntity = new ToutiaoPayTimesEntity();
                saveEntity.year = calendar.get(Calendar.YEAR);
                saveEntity.month = calendar.get(Calendar.MONTH) + 1;
                saveEntity.day = calendar.get(Calendar.DAY_OF_MONTH);
                saveEntity.times = 0;
            }
        }
        boolean isToday = TimeUtil.isToday(saveEntity.year, saveEntity.month, saveEntity.day);
        if(isToday){// 同一天，只对支付次数做++操作
            saveEntity.times ++;
        } else {// 时间不同天了，直接进行新一天的数据新增
            saveEntity = new ToutiaoPayTimesEntity();
            saveEntity.year = calendar.get(Calendar.YEAR);
            saveEntity.month = calendar.get(Calendar.MONTH) + 1;
            saveEntity.day = calendar.get(Calendar.DAY_OF_MONTH);
            saveEntity.times = 1;
        }
        try {
            Gson gson = new GsonBuilder().serializeNulls().create();
            String saveStr = gson.toJson(saveEntity);
            BnLog.easyLog("AppLogSDK","buy , save data to native : "+saveStr);
            SharePreUtils.putString("toutiao_pay_times", saveStr);
        } catch (Exception e) {
            // On a failed save the key is overwritten with null rather than left holding the old
            // count.
            SharePreUtils.putString("toutiao_pay_times", null);
            BnLog.easyErrorLog("AppLogSDK","buy , save data to native  error: "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * onResume 统计
     */
    public void onResume(Activity context) {
        if (!isInit) {
            return;
        }
        BnLog.easyLog("AppLogSDK", "onResume ");

        try {
            TeaAgent.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onPause 统计
     */
    public void onPause(Activity context) {
        if (!isInit) {
            return;
        }
        BnLog.easyLog("AppLogSDK", "onPause ");

        try {
            TeaAgent.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the asset bnsdk/config/app_log_config.json through SdkManager and returns the value
     * stored under key.
     */
    private String getConfig(Context context ,String key){
        String configFilePath = "bnsdk/config/app_log_config.json";
        String jsonStr = SdkManager.getInstance().getAssetContent(context,configFilePath);
        return JsonUtils.getJsonDataValue(jsonStr,key);
    }

    /**
     * 登录或支付开始时：暂停统计
     */
    public void stop(Activity context){
        // Makes the same TeaAgent.onPause call as onPause; AdvertSDK uses it around login and
        // purchase flows, and start undoes it.
        if (!isInit) {
            return;
        }
        BnLog.easyLog("AppLogSDK", "stop ");
        try {
            TeaAgent.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录或支付结束时：恢复统计
     */
    public void start(Activity context){
        if (!isInit) {
            return;
        }
        BnLog.easyLog("AppLogSDK", "start( ");
        try {
            TeaAgent.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户登录：先暂停再恢复统计
     */
    public void login(Activity context){
        // Pauses then resumes back to back on the same activity, inside one try, so a throw from
        // onPause skips the resume.
        if (!isInit) {
            return;
        }
        BnLog.easyLog("AppLogSDK", "login ");
        try {
            TeaAgent.onPause(context);
            TeaAgent.onResume(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于退出游戏
     */
    public void exitGame(Activity context){
        if (!isInit) {
            return;
        }
        BnLog.easyLog("AppLogSDK", "exitgamne ");

        try {
            // Only pauses; no matching resume is issued here.
            TeaAgent.onPause(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
