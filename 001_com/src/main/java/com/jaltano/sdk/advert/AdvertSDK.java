/*
 * Singleton facade that forwards ad-tracking events and activity lifecycle calls to a
 * channel-specific BnAdvertSDK loaded by reflection in init. A delegate is created only when
 * ChannelSdkManager.channelName matches the name checked in init. Otherwise, or if loading fails,
 * channelAdvert stays null and every other method just logs. Callers must call init before the
 * rest, and setUid only after login succeeds.
 */
package com.jaltano.sdk.advert;

import android.app.Activity;
import android.content.Context;

import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.statistics.BnLog;

import java.lang.reflect.Constructor;

/**
 * 第三方渠道广告SDK管理类
 */
public class AdvertSDK implements BnAdvertSDK {

    /**
     * The instance is created eagerly at class load, so getInstance needs no locking.
     */
    public final static AdvertSDK advertSDK = new AdvertSDK();

    private Context context;
    /**
     * Delegate instance, null until init loads it; each forwarding method checks it.
     */
    private BnAdvertSDK channelAdvert;

    private AdvertSDK() {

    }

    public static AdvertSDK getInstance() {
        return advertSDK;
    }

    @Override
    public void init(Context context) {
        BnLog.easyLog("AdvertSDK", "advert init");
        // If the channel matches, calling init again loads and initialises a fresh delegate that
        // replaces the previous one.
        this.context = context;
        try {
            // equals is called on the literal, so a null channelName just skips loading.
            if ("bingniao".equals(ChannelSdkManager.channelName)) {
                String channelSdk = "com.jaltano.bn.advert.AdvertSDK";
                // The class is looked up by name at run time; if it is not on the classpath,
                // Class.forName throws and the catch below logs it, leaving channelAdvert null.
                Class clazz = Class.forName(channelSdk);
                // The channel class needs a public no-argument constructor.
                Constructor constructor = clazz.getConstructor();
                // The cast throws ClassCastException if the class does not implement BnAdvertSDK,
                // and the catch handles that too.
                channelAdvert = (BnAdvertSDK) constructor.newInstance();
                if (channelAdvert != null) {
                    channelAdvert.init(context);
                }
            }
        } catch (Exception e) {
            // The error is swallowed, so the caller carries on without ad tracking.
            BnLog.easyErrorLog("AdvertSDK", "reflex get channel advertSdk error: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 需要在sdk初始化后，登录成功后调用
     * @param entity
     */
    @Override
    public void setUid(AdvertEntity entity) {
        BnLog.easyLog("AdvertSDK", "advert setUid");
        // With no delegate the entity is dropped, not queued, so calling this before init loses
        // it.
        if (channelAdvert != null) {
            channelAdvert.setUid(entity);
        }
    }

    /**
     * 登录开始标志(页面刚出现时)
     *
     * @param activity
     */
    @Override
    public void loginStart(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert loginStart");
        if (channelAdvert != null) {
            channelAdvert.loginStart(activity);
        }
    }

    /**
     * 登录成功标志
     *
     * @param activity
     */
    @Override
    public void loginFinish(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert loginFinish");
        if (channelAdvert != null) {
            channelAdvert.loginFinish(activity);
        }
    }

    /**
     * 注册成功标志
     *
     * @param entity
     */
    @Override
    public void signUp(AdvertEntity entity) {
        BnLog.easyLog("AdvertSDK", "advert signUp");
        if (channelAdvert != null) {
            channelAdvert.signUp(entity);
        }
    }

    /**
     * 创建订单标志
     *
     * @param activity
     */
    @Override
    public void buyStart(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert buyStart");
        if (channelAdvert != null) {
            channelAdvert.buyStart(activity);
        }
    }

    /**
     * 购买标志
     *
     * @param entity
     */
    @Override
    public void buy(AdvertEntity entity) {
        BnLog.easyLog("AdvertSDK", "advert buy");
        if (channelAdvert != null) {
            channelAdvert.buy(entity);
        }
    }

    /**
     * 购买成功标志
     *
     * @param activity
     */
    @Override
    public void buyFinish(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert buyFinish");
        if (channelAdvert != null) {
            channelAdvert.buyFinish(activity);
        }
    }

    /**
     * 退出游戏逻辑记录标志
     *
     * @param activity
     */
    @Override
    public void exitGame(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert exitgame");
        if (channelAdvert != null) {
            channelAdvert.exitGame(activity);
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // This and the lifecycle methods below mirror Activity callbacks and, like the events
        // above, only log when no delegate was loaded.
        BnLog.easyLog("AdvertSDK", "advert onCreate");
        if (channelAdvert != null) {
            channelAdvert.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert onStart");
        if (channelAdvert != null) {
            channelAdvert.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert onResume");
        if (channelAdvert != null) {
            channelAdvert.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert onPause");
        if (channelAdvert != null) {
            channelAdvert.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert onStop");
        if (channelAdvert != null) {
            channelAdvert.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        BnLog.easyLog("AdvertSDK", "advert onDestroy");
        if (channelAdvert != null) {
            channelAdvert.onDestroy(activity);
        }
    }
}
