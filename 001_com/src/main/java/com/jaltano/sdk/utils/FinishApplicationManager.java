/*
 * Ends the running app. init stores the application context and an exit listener, and over only
 * forwards an exit type to that listener. killGame finishes the given activity when it is the sole
 * activity in the top task, then schedules System.exit after 500 ms; on every path it ends in
 * killThread.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.jaltano.sdk.statistics.BnLog;

/**
 * 杀进程结束应用
 */
public class FinishApplicationManager {
    /**
     * Created eagerly, but killGame needs the context, so init must run before it.
     */
    public static FinishApplicationManager finishApplicationManager = new FinishApplicationManager();

    private Context context;

    private OnFinishApplicationListener onFinishApplicationListener;

    public static FinishApplicationManager getInstance() {
        return finishApplicationManager;
    }

    public void init(Context context, OnFinishApplicationListener onFinishApplicationListener) {
        BnLog.easyLog("init", "init finish manager");
        this.context = context.getApplicationContext();
        this.onFinishApplicationListener = onFinishApplicationListener;
    }

    public void over(int exitType) {
        if (onFinishApplicationListener != null) {
            onFinishApplicationListener.onExitGame(exitType);
        }
    }

    public void killGame(Activity activity) {
        try {
            // Checks the top running task; if it holds more than one activity, the activity is
            // left unfinished and only the exit is scheduled. Any exception, such as a null
            // context before init, also falls through to the exit.
            if (((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).numActivities != 1) {
                killThread();
                return;
            }
            activity.finish();
            killThread();
        }
        catch (Exception e) {
            killThread();
        }
    }

    public void killThread() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The 500 ms delay gives finish() time to proceed before
        // the process exits.
        new Handler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 500L);
    }

    public interface OnFinishApplicationListener {
        void onExitGame(int exitType);
    }
}
