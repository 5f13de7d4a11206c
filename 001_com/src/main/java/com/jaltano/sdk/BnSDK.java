/*
 * Declares the calls every SDK implementation offers: init, login, login verification, logout,
 * pay, role reports, exit and the floating view. Results come back through the callback handed to
 * each call, each with its own code set, rather than as return values. The nested SdkInfoProvider
 * supplies the game's ids and orientation, and SdkLifecycleListener receives the host Activity's
 * lifecycle events.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;

import java.util.HashMap;

/**
 * The platform SDK's calls, implemented by IBnSdk and by every channel (ChannelSdk).
 */
public interface BnSDK {

    void init(Context context, int orientation, InitCallBack callback);

    void login(Context context, LoginCallBack callback);

    /**
     * Takes the login reply as a string and answers through LoginRspCallback with 7 or 8, kept
     * apart from the LoginCallBack codes that login and logout use.
     */
    void loginRsp(String rspString, LoginRspCallback callback);

    void logout(LoginCallBack callback);

    void onPay(Context context, HashMap<String, String> params, PayCallBack callback);

    void createRoleInfo(HashMap<String, Object> params);

    void initRoleInfo(HashMap<String, Object> params);

    void uploadRoleInfo(HashMap<String, Object> params);

    void exitGame(Context context, ExitGameCallBack callback);

    void showFloat();

    void closeFloat();

    /**
     * Ids and the orientation of the running game.
     */
    interface SdkInfoProvider {
        String getGameID();

        String getChannelID();

        String getAppID();

        int getOrientation();
    }

    /**
     * The Activity lifecycle handed on to the SDK.
     */
    interface SdkLifecycleListener {
        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onRestart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);

        void onNewIntent(Activity activity, Intent intent);

        void onWindowFocusChanged(Activity activity, boolean hasFocus);

        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    }
}
