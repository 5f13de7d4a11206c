package com.sy7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * Small UI helpers on the engine's current activity. Each one posts to the UI thread, so it can
 * be called from any thread.
 */
public class ActivityUtils {

    /** Set by the host activity when the game was started from the aqy launcher; false otherwise. */
    public static boolean isAqyStart = false;

    public static void toast(final String msg) {
        // Needs UnityPlayer.currentActivity set. The activity is taken at call time, so the
        // runnable uses that one even if the current activity changes before it runs.
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A dialog with one button. It cannot be dismissed any other way, so the listener always runs.
     */
    public static void showConfirm(final String title, final String msg, final String button,
                                   final DialogInterface.OnClickListener listener) {
        // The dialog belongs to the activity captured here. It is built on the UI thread because
        // AlertDialog must be created there.
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(act)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(button, listener)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    /** Ends the game by finishing its activity; the process itself is left to the system. */
    public static void simpleExit() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only this activity is finished. Other activities and the process keep running.
                act.finish();
            }
        });
    }
}
