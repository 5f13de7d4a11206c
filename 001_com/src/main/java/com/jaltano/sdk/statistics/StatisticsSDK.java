/*
 * Entry point for statistics. One eagerly created singleton owns the kick, online-time and
 * play-period helpers, which init builds with a shared lifeid taken from the current time. Each
 * helper call is ignored until init has run, because every such method checks for a null helper.
 * The kick calls are also gated on BnSdkStateManager.kickState, so each one is forwarded only from
 * certain states. Role, order and game-entry uploads go straight to a new NewStatisticsModel on
 * each call.
 */
package com.jaltano.sdk.statistics;

import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

public class StatisticsSDK {
    private static StatisticsSDK statisticsSDK = new StatisticsSDK();
    private long lifeid;
    private StatisticsKicksHelper statisticsKicksHelper;
    private StatisticsTimeHelper statisticsTimeHelper;
    private StatisticsPeriodHelper statisticsPeriodHelper;


    public static StatisticsSDK getInstance(){
        return statisticsSDK;
    }

    private StatisticsSDK(){}

    public void init(){
        BnLog.easyLog("init","init statistics SDK");
        // The same lifeid goes to both the time helper and the period helper, so their uploads
        // after one init carry the same value; calling init again replaces the helpers and the
        // lifeid.
        lifeid = TimeUtil.unixTime();
        statisticsKicksHelper = new StatisticsKicksHelper();
        statisticsTimeHelper = new StatisticsTimeHelper(lifeid);
        statisticsPeriodHelper = new StatisticsPeriodHelper(lifeid);
    }

    public void startKick(String uid,StatisticsKicksHelper.KickResultListener onKickResult){
        // Forwarded only from kickState 0, so a second startKick while the loop runs does not post
        // a second timer.
        if (statisticsKicksHelper != null && BnSdkStateManager.getInstance().kickState == 0){
            statisticsKicksHelper.setOnKickResult(onKickResult);
            statisticsKicksHelper.startTime(uid);
        }
    }

    public void closeKick(){
        // Any nonzero state (started, paused or replaced) can be closed.
        if (statisticsKicksHelper != null && BnSdkStateManager.getInstance().kickState != 0){
            statisticsKicksHelper.closeKick();
        }
    }

    public void stopKick(){
        // Pausing is allowed from 1 or 3, and replaceKick only from 2, so a replace must follow a
        // pause.
        if (statisticsKicksHelper != null && (BnSdkStateManager.getInstance().kickState == 1 || BnSdkStateManager.getInstance().kickState == 3)){
            statisticsKicksHelper.stopTime();
        }
    }

    public void replaceKick(){
        if (statisticsKicksHelper != null && BnSdkStateManager.getInstance().kickState == 2){
            statisticsKicksHelper.replaceKick();
        }
    }

    public void startTime(String uid){
        BnLog.easyLog("StatisticsSDK","startTime, the uid: "+uid);
        if (statisticsTimeHelper != null){
            statisticsTimeHelper.startTime(uid);
        }
    }

    public void endTime(String uid){
        BnLog.easyLog("StatisticsSDK","endTime, the uid: "+uid);
        if (statisticsTimeHelper != null){
            statisticsTimeHelper.endTime(uid);
        }
    }

    public void uploadTime(int state, String uid){
        BnLog.easyLog("StatisticsSDK","uploadTime");
        if (statisticsTimeHelper != null){
            statisticsTimeHelper.uploadTime(state, uid);
        }
    }

    public void retryTime(){
        BnLog.easyLog("StatisticsSDK","retryTime");
        if (statisticsTimeHelper != null){
            statisticsTimeHelper.retry();
        }
    }

    public void reStartPeriod(){
        BnLog.easyLog("StatisticsSDK","reStartPeriod");
        if (statisticsPeriodHelper != null){
            statisticsPeriodHelper.reStart();
        }
    }

    public void stopPeriod(){
        BnLog.easyLog("StatisticsSDK","stopPeriod");
        if (statisticsPeriodHelper != null){
            statisticsPeriodHelper.stop();
        }
    }

    public void closePeriod(){
        BnLog.easyLog("StatisticsSDK","closePeriod");
        if (statisticsPeriodHelper != null){
            statisticsPeriodHelper.close();
        }
    }

    public void entryGame() {
        BnLog.easyLog("StatisticsSDK","entryGame");
        uploadEntryGame();
    }

    public void uploadEntryGame() {
        NewStatisticsModel statisticsModel = new NewStatisticsModel();
        statisticsModel.uploadStartGame();
    }

    public void initRoleInfo(HashMap<String, Object> roleInfo, String type) {
        NewStatisticsModel model = new NewStatisticsModel();
        model.uploadRoleInfo(roleInfo, type);
    }

    public void uploadOrder(HashMap<String, String> params) {
        NewStatisticsModel statisticsModel = new NewStatisticsModel();
        statisticsModel.uploadOrder(params);
    }

    /**
     * 开始提交游戏时间的数据
     */
    public void startPeriod(){
        if (statisticsPeriodHelper != null){
            // Each callback in this listener only logs the event.
            statisticsPeriodHelper.start(new StatisticsPeriodHelper.PeriodListener() {
                @Override
                public void onStart() {
                    BnLog.easyLog("StatisticsSDK","upload period start");
                }

                @Override
                public void onRestart() {
                    BnLog.easyLog("StatisticsSDK","upload period reStart");
                }

                @Override
                public void onStop() {
                    BnLog.easyLog("StatisticsSDK","upload period stop");
                }

                @Override
                public void onTick() {
                }

                @Override
                public void onEnd() {
                    BnLog.easyLog("StatisticsSDK","upload period end");
                }
            });
        }
    }

    /**
     * Stays 0 until init runs.
     */
    public long getLifeid(){
        return lifeid;
    }
}
