package com.sy7;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * What the host activity knows of the game's bridge: one call entry for the engine, plus the
 * activity lifecycle and input callbacks the host forwards to it.
 */
public interface IZeroMain {

    /**
     * Runs "Manager.method" with a JSON array of arguments and returns its string result; an error
     * result starts with "!!".
     */
    String callByJson(String classMethodName, String argsJson);

    /**
     * Called once, from the host's onCreate. savedInstanceState is null on a fresh launch.
     */
    void start(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** Gets the host's own result and returns the one the host should use. */
    boolean dispatchKeyEvent(KeyEvent event, boolean result);

    /**
     * Same contract as dispatchKeyEvent: it gets the host's own result and returns the one the
     * host uses.
     */
    boolean dispatchGenericMotionEvent(MotionEvent event, boolean result);

    /**
     * Same contract for the host's onGenericMotionEvent result.
     */
    boolean onGenericMotionEvent(MotionEvent event, boolean result);
}
