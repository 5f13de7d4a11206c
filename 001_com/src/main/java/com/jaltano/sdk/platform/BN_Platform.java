/*
 * Single entry point the game calls for SDK work: init, login, payment, exit, lifecycle
 * forwarding, role and event reporting, and runtime permissions. Apart from getInstance, each
 * method asks SdkManager.isFx() and forwards to YH_Platform when it is true or to BnChannelSDK
 * when false, passing arguments unchanged. The one exception is getOrientation, which returns
 * LANDSCAPE itself on the true path. The class holds no state beyond its single instance. The
 * choice is made again on each call, so init, login and later calls reach the same backend only
 * while isFx() keeps giving the same answer.
 */
package com.jaltano.sdk.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

@SuppressLint("InlinedApi")
public class BN_Platform implements IAppStatus,IAppStatus.Permission,IAppStatus.Update{

    // 当前游戏的最初方向
    public static final int LANDSCAPE = 6;
    /**
     * With LANDSCAPE above, these are the orientation values callers can compare getOrientation's
     * result against; this class itself only ever returns LANDSCAPE directly.
     */
    public static final int PORTRAIT = 7;
    public static final int SENSOR = 4;

    /**
     * The instance is created eagerly when the class loads, so getInstance needs no locking and
     * always returns this one object.
     */
    private static final BN_Platform instance = new BN_Platform();

    public static BN_Platform getInstance() {
        return instance;
    }


    /**
     * SDK 初始化
     */
    @Override
    public void init(Activity act, int orientation, boolean debug, String gameVersion, ICallback callBack) {
        // Init on one backend and the calls that follow must land on the same backend, which
        // depends on isFx() answering the same way each time. Orientation, debug flag and game
        // version pass through untouched, and results arrive through callBack.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().init(act, orientation, debug, gameVersion, callBack);
        }else{
            BnChannelSDK.getInstance().init(act, orientation, debug, gameVersion, callBack);
        }
    }

    /**
     * SDK 登录
     */
    @Override
    public void login(Activity act, ICallback callBack) {
        // The login outcome can only reach the caller through callBack, since this method returns
        // nothing.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().login(act, callBack);
        }else{
            BnChannelSDK.getInstance().login(act, callBack);
        }
    }

    /**
     * SDK登录结果 用于请求用户信息失败后再次请求
     */
    @Override
    public void onLoginRsp(String params, ICallback callBack) {
        // params is a raw string handed back for another attempt; this class neither parses nor
        // checks it.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onLoginRsp(params, callBack);
        }else{
            BnChannelSDK.getInstance().onLoginRsp(params, callBack);
        }
    }

    /**
     * 退出登录，即 切换账号
     */
    @Override
    public void logout(Activity act, ICallback callBack) {
        // Both logout and account switching go through this one call, and what callBack reports
        // comes from the backend.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().logout(act, callBack);
        }else{
            BnChannelSDK.getInstance().logout(act, callBack);
        }

    }

    /**
     * 支付接口
     */
    @Override
    public void buy(Activity act, HashMap<String, Object> params, ICallback callBack) {
        // The caller's params map object itself is passed on, not a copy; its keys are read by the
        // backend, not here.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().buy(act, params, callBack);
        }else{
            BnChannelSDK.getInstance().buy(act, params, callBack);
        }
    }

    /**
     * 显示游戏内悬浮窗
     */
    @Override
    public void showGameSpirit(Activity act) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().showGameSpirit(act);
        }else{
            BnChannelSDK.getInstance().showGameSpirit(act);
        }
    }

    /**
     * 返回退出游戏接口
     */
    @Override
    public void exit(Activity act, ICallback callBack) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().exit(act, callBack);
        }else{
            BnChannelSDK.getInstance().exit(act, callBack);
        }
    }

    /**
     * 获取游戏id
     */
    public String getGameID() {
        // Passes the backend's value through unchanged; no fallback is applied if it is null or
        // empty.
        if(SdkManager.getInstance().isFx()){
            return YH_Platform.getInstance().getGameID();
        }else{
            return BnChannelSDK.getInstance().getGameID();
        }
    }

    /**
     * 获取当前渠道id
     */
    public String getChannelID() {
        // Same pass-through as getGameID, with no default substituted.
        if(SdkManager.getInstance().isFx()){
            return YH_Platform.getInstance().getChannelID();
        }else{
            return BnChannelSDK.getInstance().getChannelID();
        }
    }

    /**
     * 获取应用id
     */
    public String getAppID() {
        if(SdkManager.getInstance().isFx()){
            return YH_Platform.getInstance().getAppID();
        }else{
            return BnChannelSDK.getInstance().getAppID();
        }
    }

    /**
     * 获取当前游戏方向
     */
    public int getOrientation() {
        // Unlike the other getters, the isFx() path does not ask YH_Platform; it always reports
        // LANDSCAPE (6), whatever orientation was given to init.
        if(SdkManager.getInstance().isFx()){
            return LANDSCAPE;
        }else{
            return BnChannelSDK.getInstance().getOrientation();
        }
    }

    /** 装分渠道->生命周期处理*/
    @Override
    public void onCreate(Activity act) {
        // Each lifecycle method below takes the arguments of the Activity callback of the same
        // name and adds no work of its own, so a backend receives these events only when the game
        // forwards them here.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onCreate(act);
        }else{
            BnChannelSDK.getInstance().onCreate(act);
        }
    }

    @Override
    public void onStart(Activity act) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onStart(act);
        }else{
            BnChannelSDK.getInstance().onStart(act);
        }
    }

    @Override
    public void onRestart(Activity act) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onRestart(act);
        }else{
            BnChannelSDK.getInstance().onRestart(act);
        }
    }

    @Override
    public void onPause(Activity act) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onPause(act);
        }else{
            BnChannelSDK.getInstance().onPause(act);
        }
    }

    @Override
    public void onResume(Activity act) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onResume(act);
        }else{
            BnChannelSDK.getInstance().onResume(act);
        }
    }

    @Override
    public void onStop(Activity act) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onStop(act);
        }else{
            BnChannelSDK.getInstance().onStop(act);
        }
    }

    @Override
    public void onDestroy(Activity act) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onDestroy(act);
        }else{
            BnChannelSDK.getInstance().onDestroy(act);
        }
    }

    /**
     * intent is forwarded as received, so the backend sees the same Intent object the Activity
     * got.
     */
    @Override
    public void onNewIntent(Activity act, Intent intent) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onNewIntent(act, intent);
        }else{
            BnChannelSDK.getInstance().onNewIntent(act, intent);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity act, boolean hasFocus) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onWindowFocusChanged(act, hasFocus);
        }else{
            BnChannelSDK.getInstance().onWindowFocusChanged(act, hasFocus);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // requestCode, resultCode and data pass through unfiltered, so results for requests the
        // backend did not start also reach it.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }else{
            BnChannelSDK.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }
    /** 装分渠道->生命周期处理 end*/

    /**
     * 数据统计两个接口
     * 1、创建新角色上报
     * 2、用户登录时上报
     */
    @Override
    public void onUploadCreateRole(Activity act, HashMap<String, Object> params) {
        // The reporting calls below return nothing and take no callback, so the caller cannot see
        // whether an upload succeeded.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onUploadCreateRole(act, params);
        }else{
            BnChannelSDK.getInstance().onUploadCreateRole(act, params);
        }
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> params) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onLoginRoleInfo(activity, params);
        }else{
            BnChannelSDK.getInstance().onLoginRoleInfo(activity, params);
        }
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> params) {
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onUpdateRoleInfo(activity, params);
        }else{
            BnChannelSDK.getInstance().onUpdateRoleInfo(activity, params);
        }

    }

    @Override
    public void onReportTaskEvent(Activity activity, String step, HashMap<String, Object> params) {
        // step is forwarded as a plain string, with no check against a fixed set of values.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onReportTaskEvent(activity, step, params);
        }else{
            BnChannelSDK.getInstance().onReportTaskEvent(activity, step, params);
        }
    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> purse, HashMap<String, Object> item) {
        // purse and item are two separate maps forwarded in that order; a swapped pair is not
        // detected here.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onBuyItem(activity, purse, item);
        }else{
            BnChannelSDK.getInstance().onBuyItem(activity, purse, item);
        }

    }

    @Override
    public void onRequestRunPermission(Activity activity,List<String> permissions, ICallback callBack) {
        // The permission list is forwarded as given, with no filtering or de-duplication here; the
        // outcome comes back through callBack.
        if(SdkManager.getInstance().isFx()){
            YH_Platform.getInstance().onRequestRunPermission(activity, permissions, callBack);
        }else{
            BnChannelSDK.getInstance().onRequestRunPermission(activity, permissions, callBack);
        }

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if(SdkManager.getInstance().isFx()){
            // requestCode, permissions and grantResults are handed on together unchanged, so
            // grantResults stays index-aligned with permissions as Android delivers them.
            YH_Platform.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }else{
            BnChannelSDK.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }

    }


}
