/*
 * Hosts the game in one activity whose content view is the engine's player view. It creates that
 * view, starts SsjjFNSDK and then the IZeroMain bridge. From then on it hands each overridden
 * lifecycle callback, activity result, new intent and saved state to both, bridge first. The
 * engine reaches Java through callByJson, which goes straight to the bridge.
 */
package com.sy4399.zzxx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.sy7.IZeroMain;
import com.unity3d.player.UnityPlayer;
import com.zero.main.ZeroMain;

/**
 * 游戏入口：先建引擎（UnityPlayer.currentActivity），再初始化发行SDK，最后启动zero桥，
 * 并把生命周期和输入转给它们
 */
public class MainActivity extends Activity {

    private UnityPlayer mUnityPlayer;
    private IZeroMain zeroMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // The listener only logs. zeroMain.start runs right after init returns, not from
        // onSucceed, so the bridge starts whether or not the SDK has reported success.
        SsjjFNSDK.getInstance().init(this, new SsjjFNInitListener() {
            @Override
            public void onSucceed() {
                Log.i("MainActivity", "fnsdk init succeed");
            }

            @Override
            public void onFailed(String msg) {
                Log.e("MainActivity", "fnsdk init failed: " + msg);
            }
        });
        zeroMain = new ZeroMain();
        // savedInstanceState is null on a fresh launch and holds what onSaveInstanceState stored
        // when the activity is recreated.
        zeroMain.start(savedInstanceState);
    }

    /**
     * 引擎调用Java的入口
     */
    public String callByJson(String classMethodName, String argsJson) {
        // zeroMain is set only in onCreate, so this entry relies on onCreate having run. The
        // bridge's string comes back unchanged, "!!" error results included.
        return zeroMain.callByJson(classMethodName, argsJson);
    }

    @Override
    protected void onStart() {
        // Each callback runs super first, then the bridge, then the SDK. onDestroy keeps the same
        // order, so the bridge is told before the SDK.
        super.onStart();
        zeroMain.onStart();
        SsjjFNSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        zeroMain.onRestart();
        SsjjFNSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        zeroMain.onResume();
        SsjjFNSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zeroMain.onPause();
        SsjjFNSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        zeroMain.onStop();
        SsjjFNSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zeroMain.onDestroy();
        SsjjFNSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        zeroMain.onNewIntent(intent);
        SsjjFNSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        zeroMain.onActivityResult(requestCode, resultCode, data);
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // super runs first, so the platform's own state is already in outState before the bridge
        // and the SDK receive the bundle.
        zeroMain.onSaveInstanceState(outState);
        SsjjFNSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // super.dispatchKeyEvent is evaluated first, so normal key handling always happens; the
        // bridge receives that result and decides what the activity returns.
        return zeroMain.dispatchKeyEvent(event, super.dispatchKeyEvent(event));
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Motion events follow the same pattern: the platform handles the event first and the
        // bridge decides the final result.
        return zeroMain.dispatchGenericMotionEvent(event, super.dispatchGenericMotionEvent(event));
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return zeroMain.onGenericMotionEvent(event, super.onGenericMotionEvent(event));
    }
}
