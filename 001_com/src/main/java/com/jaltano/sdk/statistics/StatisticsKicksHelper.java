/*
 * Repeats a kick check for one account every five minutes on a Handler. Each tick sends the uid to
 * StatisticsModel.kickPlayer, and a 403 reply stops the timer and tells the KickResultListener.
 * Each public method also writes kickState in the shared BnSdkStateManager (1 start, 2 pause, 3
 * replace, 0 close), and StatisticsSDK reads that value to decide which call to forward.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;

import com.jaltano.sdk.statistics.model.StatisticsModel;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;

/**
 * 踢号助手
 */
public class StatisticsKicksHelper {
    private StatisticsModel statisticsModel;
    private int time = 5 * 60 * 1000;
    private Handler handler;
    private String uid;
    private boolean isStop = false;
    private KickResultListener onKickResult;

    public StatisticsKicksHelper() {
        init();
    }
    private void init(){
        // Handler() binds to the Looper of the thread that builds this helper, so it must be built
        // on a thread with a Looper, and every tick runs on that thread.
        handler = new Handler();
        statisticsModel = new StatisticsModel();
    }
    /**
     * 开启踢线功能
     *
     * @param uid           bingniao uid
     */
    public void startTime(String uid) {
        BnSdkStateManager.getInstance().kickState = 1;
        this.uid = uid;
        isStop = false;
        handler.postDelayed(runnable, time);
    }
    /**
     * 暂停踢线功能
     */
    public void stopTime() {
        BnSdkStateManager.getInstance().kickState = 2;
        isStop = true;
        handler.removeCallbacks(runnable);
    }

    /**
     * 更换踢线账号
     */
    public void replaceKick(){
        BnSdkStateManager.getInstance().kickState = 3;
        isStop = false;
        if (!StringUtils.isEmpty(uid)) {
            // replaceKick checks once right away, before waiting out the first five-minute
            // interval.
            uploadKickData();
        }
        handler.postDelayed(runnable, time);
    }

    /**
     * 关闭踢线功能
     */
    public void closeKick(){
        // stopTime sets kickState to 2 first; the 0 written just after is the value that remains.
        stopTime();
        uid = null;
        BnSdkStateManager.getInstance().kickState = 0;
    }

    private void uploadKickData() {
        statisticsModel.kickPlayer(uid, 1, (code) -> {
            // Only a 403 ends the loop; any other code leaves the next tick scheduled.
            if (code == 403){
                stopTime();
                if (onKickResult != null){
                    onKickResult.onKick();
                }
            }
        });
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A tick re-posts itself only when it runs, so once the helper is stopped or uid is
            // empty the chain ends until startTime or replaceKick posts again.
            if (!isStop && !StringUtils.isEmpty(uid)) {
                uploadKickData();
                handler.postDelayed(this, time);
            }
        }
    };

    public void setOnKickResult(KickResultListener onKickResult){
        this.onKickResult = onKickResult;
    }

    public interface KickResultListener{
        /**
         * 被踢下线
         */
        void onKick();
    }
}
