/*
 * Abstract base that implements both BnSDK and its lifecycle listener with empty bodies, so a
 * channel subclass overrides only the calls it supports. getSdkLife and getChannelSdk both return
 * this same object, seen through each interface. A method left unoverridden does nothing, so a
 * callback passed to it is never invoked and callers waiting on it get no result.
 */
package com.jaltano.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.sdk.BnSDK;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;

import java.util.HashMap;

public abstract class ChannelSdk implements BnSDK, BnSDK.SdkLifecycleListener{

    /**
     * Same instance as getChannelSdk, typed as the lifecycle listener.
     */
    public BnSDK.SdkLifecycleListener getSdkLife(){
        return this;
    }

    public BnSDK getChannelSdk(){
        return this;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                 Intent data) {
    }

    /**
     * Default leaves the callback uncalled. A subclass that must report init, login or pay results
     * has to override the matching method.
     */
    @Override
    public void init(Context context, int orientation, InitCallBack callback) {
    }

    @Override
    public void login(Context context, LoginCallBack callback) {
    }

    @Override
    public void logout(LoginCallBack callback){
    }

    @Override
    public void loginRsp(String rspString, LoginRspCallback callback) {
    }

    @Override
    public void onPay(Context context,HashMap<String, String> params, PayCallBack callback) {
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> params) {
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> params) {
    }

    @Override
    public void exitGame(Context context, ExitGameCallBack callback) {
    }

    @Override
    public void showFloat() {
    }

    @Override
    public void closeFloat() {
    }

}
