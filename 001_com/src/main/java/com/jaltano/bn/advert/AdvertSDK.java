/*
 * Forwards the game's advert events and activity lifecycle calls to the AppLogSDK singleton when a
 * manifest flag enables it, logging each call through BnLog. init reads the flag through
 * getIsTouTiaoSdk and caches it in IS_TOU_TIAO_SDK. Every other forwarding method checks that
 * cached field, so init must run first; until then the flag is false and those methods only log.
 */
package com.jaltano.bn.advert;

import android.app.Activity;
import android.content.Context;

import com.jaltano.bn.advert.toutiao.AppLogSDK;
import com.jaltano.sdk.advert.BnAdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.StringUtils;

/**
 * 广告的统计SDK
 */

public class AdvertSDK implements BnAdvertSDK {
    // 是否启用头条的广告SDK，清单未配置时默认启用
    private boolean IS_TOU_TIAO_SDK = false;

    /**
     * The constructor does no setup; the flag gets its real value only when init or
     * getIsTouTiaoSdk runs.
     */
    public AdvertSDK(){

    }

    /**
     * Calls getIsTouTiaoSdk rather than reading the field, which both refreshes the cached flag
     * and decides whether AppLogSDK is initialised with this context.
     */
    @Override
    public void init(Context context) {
        BnLog.easyLog("AdvertSDK", "bn_advert init");
        if (getIsTouTiaoSdk()) {
            AppLogSDK.getInstance().init(context);
        }
    }

    @Override
    public void setUid(AdvertEntity entity) {
        BnLog.easyLog("AdvertSDK", "bn_advert setUid");
        if (IS_TOU_TIAO_SDK) {
            // When the SDK is enabled, entity and entity.login must be non-null, since the uid is
            // read without a check.
            AppLogSDK.getInstance().setUserID(entity.login.uid);
        }
    }

    @Override
    public void loginStart(Activity activity) {
        BnLog.easyLog("AdvertSDK", "bn_advert loginStart");
        // Pauses the AppLog session for the login flow, and loginFinish resumes it with start;
        // AppLogSDK maps this pair to TeaAgent.onPause and onResume.
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().stop(activity);
        }
    }

    @Override
    public void loginFinish(Activity activity) {
        BnLog.easyLog("AdvertSDK", "bn_advert loginFinish");
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().start(activity);
        }
    }

    @Override
    public void signUp(AdvertEntity entity) {
        BnLog.easyLog("AdvertSDK", "bn_advert signUp");
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().signUp(entity.register.type, entity.register.isSuccess);
        }
    }

    @Override
    public void buyStart(Activity activity) {
        BnLog.easyLog("AdvertSDK", "bn_advert buyStart");
        // Same pause as loginStart, matched by the resume in buyFinish.
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().stop(activity);
        }
    }

    @Override
    public void buy(AdvertEntity entity) {
        BnLog.easyLog("AdvertSDK", "bn_advert buy");
        if (IS_TOU_TIAO_SDK) {
            // Passes the five fields of entity.buy unchanged; AppLogSDK then applies its own daily
            // cap on purchase reports.
            AppLogSDK.getInstance().buy(entity.buy.productName,
                    entity.buy.productID,
                    entity.buy.buyPlatform,
                    entity.buy.isSuccess,
                    entity.buy.amount);
        }
    }

    @Override
    public void buyFinish(Activity activity) {
        BnLog.easyLog("AdvertSDK", "bn_advert buyFinish");
        if (IS_TOU_TIAO_SDK) {
            AppLogSDK.getInstance().start(activity);
        }
    }

    @Override
    public void exitGame(Activity activity) {
        BnLog.easyLog("AdvertSDK", "bn_advert exitgame");
        if(IS_TOU_TIAO_SDK){
            AppLogSDK.getInstance().exitGame(activity);
        }
    }

    /**
     * onCreate, onDestroy, onStart and onStop are empty; of the lifecycle callbacks only onResume
     * and onPause reach AppLogSDK.
     */
    @Override
    public void onCreate(final Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        BnLog.easyLog("AdvertSDK", "bn_advert onResume");
        if(IS_TOU_TIAO_SDK){
            AppLogSDK.getInstance().onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        BnLog.easyLog("AdvertSDK", "bn_advert onPause");
        if(IS_TOU_TIAO_SDK){
            AppLogSDK.getInstance().onPause(activity);
        }
    }

    @Override
    public void onDestroy(final Activity activity) {
    }

    @Override
    public void onStart(final Activity activity) {
    }

    @Override
    public void onStop(final Activity activity) {
    }

    /**
     * Re-reads BN_IS_TOU_TIAO_SDK from the manifest on each call and overwrites the field. An
     * empty value turns the SDK on. Otherwise Boolean.valueOf gives true only for "true" in any
     * letter case, so "1" or "yes" turn it off. If the lookup throws, the field keeps its previous
     * value, which is false on the first call.
     */
    public boolean getIsTouTiaoSdk() {
        try {
            String touTiaoSdkStr = ManifestUtils.get("BN_IS_TOU_TIAO_SDK");
            if (StringUtils.isEmpty(touTiaoSdkStr)) {
                IS_TOU_TIAO_SDK = true;
            } else {
                IS_TOU_TIAO_SDK = Boolean.valueOf(touTiaoSdkStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BnLog.easyLog("AdvertSDK", "bn_advert get show toutiao result:" + IS_TOU_TIAO_SDK);
        return IS_TOU_TIAO_SDK;
    }
}
