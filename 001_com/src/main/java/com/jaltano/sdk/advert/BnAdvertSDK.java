/*
 * Contract shared by the AdvertSDK facade and the channel implementations it loads by reflection.
 * init comes first, then tracking events that carry an AdvertEntity or the current Activity, plus
 * lifecycle hooks forwarded from the host Activity.
 */
package com.jaltano.sdk.advert;

import android.app.Activity;
import android.content.Context;

import com.jaltano.sdk.advert.entity.AdvertEntity;

public interface BnAdvertSDK {

    void init(Context context);
    void setUid(AdvertEntity entity);
    void loginStart(Activity activity);//登录开始标志(页面刚出现时)
    void loginFinish(Activity activity);//登陆成功标志(,需在登陆成功后掉用此方法
    void signUp(AdvertEntity entity);//注册成功标志
    void buyStart(Activity activity);//下单标志
    void buy(AdvertEntity entity);//购买标志
    void buyFinish(Activity activity);//追踪购买成功
    void exitGame(Activity activity);//退出游戏

    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
}
