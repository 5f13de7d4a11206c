package com.sy4399.zzxx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.jaltano.sdk.entity.BnSdkData;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;

/**
 * Plays the engine and the player for the start command and the tests: starts the platform server
 * stand-in where the manifest's BN_SERVER points, launches MainActivity as Android would, calls
 * into the game bridge, touches the views of the top window, lets the app and the network settle,
 * and draws what shows.
 */
public class AppHarness {

    public final PlatformServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;

    public AppHarness() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        server = new PlatformServer(URI.create(meta.getString("BN_SERVER")).getPort(), meta.getString("YH_PAY_SIGN"));
        server.start();
        UnityPlayer.clearReceivedMessages();
    }

    public MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        settle();
        return activity;
    }

    /** One call of the engine into the game bridge, then the app settles. */
    public String call(String classMethodName, String argsJson) {
        String result = activity.callByJson(classMethodName, argsJson);
        settle();
        return result;
    }

    /**
     * Runs the main looper, its clock kept with real time, until no request is on its way and
     * nothing has run for a while (the network answers on OkHttp's threads, which are named after
     * the request while it runs, and posts back to the main looper).
     */
    public void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quiet = System.currentTimeMillis();
        long end = quiet + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 400) {
            if (!looper.isIdle() || requestRunning()) {
                quiet = System.currentTimeMillis();
            }
            looper.idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Lets the app settle until done holds: a server answer may come after a quiet spell. */
    public void until(BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The game's Sdk.setOauth after the LOGIN event (the events up to it are taken): the login's
     * authorize code (ext.sid) is the token. Returns the uid.
     */
    public String verify() throws Exception {
        String[] login = new String[1];
        until(() -> {
            for (String event : events()) {
                if (event.contains("NativeDefine.EVENT_SDK_MANAGER_LOGIN")) {
                    login[0] = event.substring(event.indexOf(' ') + 1);
                }
            }
            return login[0] != null;
        });
        JSONObject user = new JSONObject(new JSONArray(login[0]).getString(1));
        String uid = user.getString("uid");
        JSONObject data = new JSONObject().put("accessToken", new JSONObject(user.getString("ext")).getString("sid"))
                .put("userId", uid).put("sdkData", new JSONObject().put("channelUid", uid));
        call("Sdk.setOauth", new JSONArray().put(new JSONObject().put("platdata", data).toString()).toString());
        return uid;
    }

    /** Guest sign-up on the login dialog, "进入游戏", then verify; returns the uid. */
    public String login() throws Exception {
        call("Sdk.login", "[]");
        click("bn_ll_fast");
        until(() -> find("yh_btn_sure") != null);
        click("yh_btn_sure");
        String uid = verify();
        until(() -> BnSdkData.getInstance().getAccountInfo() != null);
        return uid;
    }

    /** The events the engine received, as "event data", oldest first; the list is emptied. */
    public List<String> events() {
        List<String> events = new ArrayList<String>();
        for (String[] message : UnityPlayer.getReceivedMessages()) {
            events.add(message[1] + " " + message[2]);
        }
        UnityPlayer.clearReceivedMessages();
        return events;
    }

    /** The root views of the windows that show, bottom first. */
    public List<View> windows() {
        List<View> shown = new ArrayList<View>();
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) {
                shown.add(view);
            }
        }
        return shown;
    }

    /** The showing view with this id name, looked up from the top window down; null if none. */
    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    public void click(String idName) {
        View view = find(idName);
        if (view == null) {
            throw new IllegalStateException("no view " + idName);
        }
        view.performClick();
        settle();
    }

    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof TextView)) {
            throw new IllegalStateException("no text view " + idName);
        }
        ((TextView) view).setText(text);
        settle();
    }

    /**
     * The back key goes to the top window. On the game's own screen the engine has the key, and
     * the game answers it with Sdk.onKeycodeBack.
     */
    public String back() {
        List<View> windows = windows();
        View top = windows.get(windows.size() - 1);
        if (top == activity.getWindow().getDecorView()) {
            return call("Sdk.onKeycodeBack", "[]");
        }
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        return "";
    }

    /** Draws the activity and every window on top of it into a PNG. */
    public void screenshot(File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        for (View view : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity, view.getWidth(), view.getHeight(), screen, lp.x, lp.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            view.draw(canvas);
            canvas.restore();
        }
        png.getAbsoluteFile().getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }
}
