/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer, outside code not
 * available here). It is the engine's view, holds the current activity, prints and keeps every
 * message the game sends to the engine, and keeps the soft-keyboard text that reaches it through
 * UnityPlayer$11.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /** Every UnitySendMessage call as {gameObject, method, message}, oldest first. */
    private static final List<String[]> sReceived = new ArrayList<String[]>();

    private String mInputString = "";
    private boolean mInputCanceled;
    private boolean mSoftInputClosed;

    public UnityPlayer(Activity activity) {
        // Unlike Unity's player, whose constructor loads and starts the engine, this stub only
        // records the activity as currentActivity.
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        synchronized (sReceived) {
            sReceived.add(new String[]{gameObject, method, message});
        }
    }

    /** A copy of the messages received so far, each as {gameObject, method, message}. */
    public static List<String[]> getReceivedMessages() {
        synchronized (sReceived) {
            return new ArrayList<String[]>(sReceived);
        }
    }

    public static void clearReceivedMessages() {
        synchronized (sReceived) {
            sReceived.clear();
        }
    }

    /**
     * The soft keyboard reports its text here: canceled drops the text, otherwise a non-null text
     * becomes the engine's input string; closeType 1 also tells the engine the keyboard closed.
     */
    public void reportSoftInputStr(String text, int closeType, boolean canceled) {
        new UnityPlayer$11(this, canceled, text, closeType).a();
    }

    public String getInputString() {
        return mInputString;
    }

    public boolean isInputCanceled() {
        return mInputCanceled;
    }

    public boolean isSoftInputClosed() {
        return mSoftInputClosed;
    }

    static void access$9000(UnityPlayer player) {
        player.nativeSetInputCanceled();
    }

    private void nativeSetInputCanceled() {
        System.out.println("UnityPlayer input canceled");
        mInputCanceled = true;
    }

    void nativeSetInputString(String text) {
        System.out.println("UnityPlayer input string " + text);
        mInputString = text;
        mInputCanceled = false;
    }

    void nativeSoftInputClosed() {
        System.out.println("UnityPlayer soft input closed");
        mSoftInputClosed = true;
    }

    /** A piece of engine work; a() does it. */
    abstract class d {
        d(byte unused) {
        }

        public abstract void a();
    }
}
