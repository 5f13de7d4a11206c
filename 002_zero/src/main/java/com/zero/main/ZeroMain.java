/*
 * Routes string-named calls and activity lifecycle callbacks to a fixed set of manager classes.
 * The constructor fills BaseManager's static registry from managerList, and each lifecycle method
 * loops over that registry to forward the call. callByJson parses the arguments and targets either
 * "Manager.method" on a registered manager or a bare method name on this object. It then
 * reflectively invokes a method that takes one JSONArray. The three input-event hooks hand the
 * incoming boolean straight back.
 */
package com.zero.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sy7.IZeroMain;
import com.zero.manager.background.BackgroundManager;
import com.zero.manager.chushou.ChushouManager;
import com.zero.manager.immersion.ImmersionManager;
import com.zero.manager.log.LogManager;
import com.zero.manager.sdk.SdkManager;
import com.zero.manager.share.ShareManager;
import com.zero.manager.shipin.ShipinManager;
import com.zero.manager.speech.SpeechManager;
import com.zero.manager.touxiang.TouxiangManager;
import com.zero.manager.utils.UtilsManager;
import com.zero.tools.ZLogger;

import org.json.JSONArray;

import java.lang.reflect.Method;

public class ZeroMain implements IZeroMain{
	
	/**
	 * The constructor passes each listed class to BaseManager.addSubManager in this order; a class
	 * left out is not registered by it.
	 */
	private Class<BaseManager>[] managerList = new Class[]{
		ChushouManager.class,
		ImmersionManager.class,
		LogManager.class,
		SdkManager.class,
		ShareManager.class,
		ShipinManager.class,
		SpeechManager.class,
		TouxiangManager.class,
		UtilsManager.class,
		BackgroundManager.class
	};

    public ZeroMain() {
        // These are static calls, so the registry is class-level and shared by every ZeroMain;
        // clearing it first keeps a second construction from stacking another copy of each
        // manager.
        BaseManager.clearAllSubManagers();
        for (Class<BaseManager> item : managerList) {
            BaseManager.addSubManager(item);
        }
    }

    @Override
    public String callByJson(String classMethodName, String argsJson) {
        String result = "";

        try {
            JSONArray args = null;
            // Null, empty or whitespace-only input becomes an empty array, so target methods
            // always get a non-null JSONArray.
            if (argsJson == null || argsJson.trim().compareTo("") == 0) {
                args = new JSONArray();
            } else {
                args = new JSONArray(argsJson);
            }

            // "Manager.method" targets a sub manager, a bare name targets this object
            String methodName = classMethodName;
            Object handler = this;
            if (classMethodName.contains(".")) {
                // Split on a literal dot: "LogManager.loginFinish" gives names[0] = "LogManager"
                // for getSubManager and names[1] = "loginFinish" as the method; anything after a
                // second dot is ignored.
                String[] names = classMethodName.split("\\.");
                methodName = names[1];
                handler = BaseManager.getSubManager(names[0]);
            }

            // getDeclaredMethod sees only methods declared on the handler's own class with exactly
            // one JSONArray parameter; inherited ones or a missing name raise
            // NoSuchMethodException, caught below.
            Method method = handler.getClass().getDeclaredMethod(methodName, new Class[]{JSONArray.class});
            Object obj = method.invoke(handler, args);

            // A null return becomes an empty string; a Boolean comes back as "true" or "false".
            result = obj != null ? obj.toString() : "";
        } catch (Exception e) {
            ZLogger.Error("callByJson调用异常 classMethodName={0} argsJson={1} exception={2}", classMethodName, argsJson, e.toString());
            // Errors come back in-band as "!!" plus the exception text, so callers must check that
            // prefix; nothing is thrown to them.
            result = "!!" + e.toString();
        }


        return result;
    }

    @Override
    public void start(Bundle savedInstanceState) {
        // No try/catch here or in the other lifecycle loops, so an exception from one manager
        // skips the ones after it and reaches the caller.
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.start(savedInstanceState);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onStart();
        }
    }

    @Override
    public void onRestart() {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onRestart();
        }
    }

    @Override
    public void onResume() {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onResume();
        }
    }

    @Override
    public void onPause() {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onPause();
        }
    }

    @Override
    public void onStop() {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            manager.onDestroy();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event, boolean result) {
        // No key or motion handling here; this and the two hooks below return result unchanged.
        return result;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event, boolean result) {
        return result;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event, boolean result) {
        return result;
    }
}
