/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.SsjjFNSDK, outside code not available here).
 * Routes every call to the channel adapter; the version check answers "no new version" once init has succeeded.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.platform.FNAdapterFactory;

import java.util.ArrayList;
import java.util.List;

public class SsjjFNSDK {

    private static SsjjFNSDK sInstance;

    private final SsjjFNAdapter mAdapter;
    private boolean mInited;
    /** Version checks asked for before init succeeded; answered when it does. */
    private final List<SsjjFNUpdateListener> mPendingUpdateChecks = new ArrayList<SsjjFNUpdateListener>();

    private SsjjFNSDK() {
        mAdapter = FNAdapterFactory.create();
    }

    /** The adapter is created with the instance, so FNConfig is filled from the first call on. */
    public static synchronized SsjjFNSDK getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjFNSDK();
        }
        return sInstance;
    }

    public boolean isSurportFunc(String func) {
        return mAdapter.isSurportFunc(func);
    }

    public void init(Activity activity, final SsjjFNInitListener listener) {
        mAdapter.init(activity, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                List<SsjjFNUpdateListener> pending;
                synchronized (SsjjFNSDK.this) {
                    mInited = true;
                    pending = new ArrayList<SsjjFNUpdateListener>(mPendingUpdateChecks);
                    mPendingUpdateChecks.clear();
                }
                if (listener != null) {
                    listener.onSucceed();
                }
                for (SsjjFNUpdateListener l : pending) {
                    l.onNotNewVersion();
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.w("init failed: " + msg);
                if (listener != null) {
                    listener.onFailed(msg);
                }
            }
        });
    }

    /** There is no update service on this channel: the answer is always "no new version". */
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        synchronized (this) {
            if (!mInited) {
                mPendingUpdateChecks.add(listener);
                return;
            }
        }
        listener.onNotNewVersion();
    }

    public void setUserListener(SsjjFNUserListener listener) {
        mAdapter.setUserListener(listener);
    }

    public void login(Activity activity) {
        mAdapter.login(activity);
    }

    public void logout(Activity activity) {
        mAdapter.logout(activity);
    }

    public void switchUser(Activity activity) {
        mAdapter.switchUser(activity);
    }

    public void setOauthData(Activity activity, String data) {
        mAdapter.setOauthData(activity, data);
    }

    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) {
        mAdapter.pay(activity, product, listener);
    }

    public void exit(SsjjFNExitListener listener) {
        mAdapter.exit(listener);
    }

    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) {
        mAdapter.showPlatformExitDialog(listener);
    }

    public void showFloatBar(Activity activity) {
        mAdapter.showFloatBar(activity);
    }

    public void hideFloatBar(Activity activity) {
        mAdapter.hideFloatBar(activity);
    }

    /** The adapter has no named functions here; logs that and calls no listener. Returns false. */
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        LogUtil.w("function " + func + " is not supported on this channel");
        return false;
    }

    public void logLoginFinish(String uid) {
        mAdapter.logLoginFinish(uid);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        mAdapter.logSelectServer(roleLevel, userName, serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        mAdapter.logCreateRole(roleId, roleName, serverId, serverName);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        mAdapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        mAdapter.logRoleLevel(roleLevel, serverId);
    }

    public void onStart() {
        mAdapter.onStart();
    }

    public void onRestart() {
        mAdapter.onRestart();
    }

    public void onResume() {
        mAdapter.onResume();
    }

    public void onPause() {
        mAdapter.onPause();
    }

    public void onStop() {
        mAdapter.onStop();
    }

    public void onDestroy() {
        mAdapter.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdapter.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        mAdapter.onNewIntent(intent);
    }

    public void onSaveInstanceState(Bundle outState) {
        mAdapter.onSaveInstanceState(outState);
    }
}
