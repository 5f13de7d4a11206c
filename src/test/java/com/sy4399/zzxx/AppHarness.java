package com.sy4399.zzxx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.widget.VerifyView;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import platformserver.PlatformServer;

/**
 * Plays the engine and the player for the start command and the tests: starts the platform server
 * stand-in where the manifest's BN_SERVER points, launches MainActivity as Android would on a phone
 * (background data on, the media player plays files that exist), calls into the game bridge,
 * touches the views of the top window, lets the app, the network and app time pass, and draws what
 * shows.
 */
public class AppHarness {

    public final PlatformServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /** Every event the engine received, as "event data", oldest first. */
    private final List<String> seen = new ArrayList<String>();
    /**
     * looked is how far events() has handed out seen. verified is just past the last LOGIN event
     * verify took. looked is kept no lower than verified.
     */
    private int looked, verified;

    public AppHarness() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        // BN_SERVER must carry an explicit port; URI.getPort() gives -1 otherwise.
        server = new PlatformServer(URI.create(meta.getString("BN_SERVER")).getPort(), meta.getString("YH_PAY_SIGN"));
        server.start();
        // UnityPlayer keeps its messages statically, so an earlier test's messages would otherwise
        // show up in events().
        UnityPlayer.clearReceivedMessages();
        // a real device answers true since API 14; Robolectric's default is false
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        // Existing files get a 1000 ms duration with no preparation delay; other sources get no
        // media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new File((String) ReflectionHelpers.getField(source, "dataSource")).isFile()
                ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
    }

    public MainActivity launch() {
        // visible() attaches the decor view, so windows() sees the activity's window.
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
        // quiet is the last time anything ran, and the 20 s cap counts from the start.
        long quiet = System.currentTimeMillis();
        long end = quiet + 20000;
        // Each round moves the looper clock 20 ms and sleeps 20 ms, so app time keeps pace with
        // real time while OkHttp answers.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quiet < 400) {
            if (!looper.isIdle() || requestRunning()) {
                quiet = System.currentTimeMillis();
            }
            looper.idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the settling early, without failing.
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

    /** Lets this much app time pass, a minute at a time, the network answering as it goes. */
    public void letPass(Duration time) {
        // For example, 150 seconds idles 60, 60, then 30 seconds, settling after each. Zero or
        // negative time does nothing.
        for (Duration left = time; !left.isNegative() && !left.isZero(); left = left.minusMinutes(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(left.compareTo(Duration.ofMinutes(1)) < 0 ? left : Duration.ofMinutes(1));
            settle();
        }
    }

    /** Lets the app settle until done holds: a server answer may come after a quiet spell. */
    public void until(BooleanSupplier done) {
        // Up to 50 settles, each at least 400 ms, so a false condition fails only after 20 s or
        // more.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The game's Sdk.setOauth for the last LOGIN event since the previous one (the events up to it
     * are taken): the login's authorize code (ext.sid) is the token. Returns the uid.
     */
    public String verify() throws Exception {
        // An array because the lambda can't assign a local.
        String[] login = new String[1];
        until(() -> {
            collect();
            // Only events after the last taken LOGIN are scanned. When several come, the latest
            // wins, and verified moves past it so the next verify waits for a new one.
            for (int i = verified; i < seen.size(); i++) {
                if (seen.get(i).contains("NativeDefine.EVENT_SDK_MANAGER_LOGIN")) {
                    // The data is a JSON array. Item 1 is the user JSON, whose ext is itself a
                    // JSON string holding sid.
                    login[0] = seen.get(i).substring(seen.get(i).indexOf(' ') + 1);
                    verified = i + 1;
                }
            }
            return login[0] != null;
        });
        // The events up to and including the taken LOGIN are no longer returned by events().
        looked = Math.max(looked, verified);
        JSONObject user = new JSONObject(new JSONArray(login[0]).getString(1));
        String uid = user.getString("uid");
        JSONObject data = new JSONObject().put("accessToken", new JSONObject(user.getString("ext")).getString("sid"))
                .put("userId", uid).put("sdkData", new JSONObject().put("channelUid", uid));
        // The bridge args are a JSON array of one string: the JSON of {platdata: data}.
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

    /** The events the engine received since the last look, as "event data", oldest first. */
    public List<String> events() {
        collect();
        // Copied, since subList is a view of seen, which keeps growing.
        List<String> events = new ArrayList<String>(seen.subList(looked, seen.size()));
        looked = seen.size();
        return events;
    }

    private void collect() {
        // Item 1 of each message is the event and item 2 its data. Clearing afterwards keeps any
        // message from being added twice.
        for (String[] message : UnityPlayer.getReceivedMessages()) {
            seen.add(message[1] + " " + message[2]);
        }
        UnityPlayer.clearReceivedMessages();
    }

    /** The root views of the windows that show, bottom first. */
    public List<View> windows() {
        List<View> shown = new ArrayList<View>();
        // WindowManagerGlobal adds to mViews in the order windows are added, which puts the bottom
        // first.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE && view.isAttachedToWindow()) {
                shown.add(view);
            }
        }
        return shown;
    }

    /** The top window that takes focus (the floating window takes none). */
    public View top() {
        List<View> windows = windows();
        // The loop stops above 0, so the bottom window is the fallback even when it takes no
        // focus. This throws when no window shows.
        for (int i = windows.size() - 1; i > 0; i--) {
            if ((((WindowManager.LayoutParams) windows.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return windows.get(i);
            }
        }
        return windows.get(0);
    }

    /** The view with this id name in sight, looked up from the top window down; null if none. */
    public View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> windows = windows();
        // id 0 means the resource name doesn't exist, which gives null without a search.
        for (int i = windows.size() - 1; i >= 0 && id != 0; i--) {
            View view = inSight(windows.get(i), each -> each.getId() == id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The first matching view under view that shows and is not on a ViewPager page off screen. */
    static View inSight(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            // a page of a ViewPager is in sight when it is the current item (decor views have none)
            boolean offScreen = view instanceof ViewPager && !((ViewPager.LayoutParams) child.getLayoutParams()).isDecor
                    && (int) ReflectionHelpers.getField(child.getLayoutParams(), "position") != ((ViewPager) view).getCurrentItem();
            View found = offScreen ? null : inSight(child, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The player touches the view showing this text in the top window (a tab title, a row of a
     * list); a text that takes no click passes it to its clickable parent.
     */
    public void tap(String text) {
        // The trimmed text must match exactly; the first match depth-first wins.
        View view = inSight(top(), each -> each instanceof TextView && ((TextView) each).getText().toString().trim().equals(text));
        if (view == null) {
            throw new IllegalStateException("no view showing " + text);
        }
        // With no clickable ancestor, the top of the climb gets the click.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The player types the SMS code the server sent to phone (a VerifyView takes it in its input view). */
    public void sms(String idName, String phone) {
        until(() -> server.smsCode(phone) != null);
        View view = find(idName);
        // The code is read again once it exists, since the lambda can't hand it out.
        type(view instanceof VerifyView ? ((VerifyView) view).getInputView() : view, idName, server.smsCode(phone));
    }

    /** The floating window, or null while it doesn't show. */
    public FloatWindowSmallView floatWindow() {
        for (View window : windows()) {
            if (window instanceof FloatWindowSmallView) {
                return (FloatWindowSmallView) window;
            }
        }
        return null;
    }

    /** A touch on the floating window, down and up on it. */
    public void tapFloat() {
        until(() -> floatWindow() != null);
        View view = floatWindow();
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // 24 px in from the window's top-left corner. Down and up land on the same point, so it is
        // a tap, not a drag.
        touch(view, MotionEvent.ACTION_DOWN, at[0] + 24, at[1] + 24);
        touch(view, MotionEvent.ACTION_UP, at[0] + 24, at[1] + 24);
        settle();
    }

    /** A touch at the screen point x, y on the window whose root view is window. */
    public void touch(View window, int action, float x, float y) {
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        // obtain takes screen coordinates; the offset turns them into the window-local ones
        // dispatchTouchEvent expects.
        event.offsetLocation(-at[0], -at[1]);
        window.dispatchTouchEvent(event);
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
        type(find(idName), idName, text);
    }

    private void type(View view, String idName, String text) {
        // A missing view is null, and null fails instanceof, so it throws too.
        if (!(view instanceof TextView)) {
            throw new IllegalStateException("no text view " + idName);
        }
        ((TextView) view).setText(text);
        settle();
    }

    /**
     * The back key goes to the top window that takes focus. On the game's own screen the engine
     * has the key, and the game answers it with Sdk.onKeycodeBack.
     */
    public String back() {
        View top = top();
        if (top == activity.getWindow().getDecorView()) {
            return call("Sdk.onKeycodeBack", "[]");
        }
        // Both down and up are sent, since back is usually handled on up.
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
                // The dim covers everything drawn so far. For example, a dimAmount of 0.5 gives
                // alpha 127.
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            // Gravity 0 is taken as top-left; lp.x and lp.y offset from the gravity edge.
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.LEFT : lp.gravity, view.getWidth(), view.getHeight(), screen, lp.x, lp.y, frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            view.draw(canvas);
            canvas.restore();
        }
        // getAbsoluteFile gives a bare file name a parent to create.
        png.getAbsoluteFile().getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    public void close() {
        if (controller != null) {
            // controller is null when launch never ran; the server is stopped either way.
            controller.pause().stop().destroy();
        }
        server.stop();
    }
}
