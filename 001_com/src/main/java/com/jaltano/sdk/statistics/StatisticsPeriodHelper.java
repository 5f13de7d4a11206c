/*
 * Counts play time in one-second ticks on a Handler and reports the accumulated minutes through
 * NewStatisticsModel.uploadPeriod. The count resumes from the minutes saved on external storage
 * for the app id and uid, and it is written back at every full minute, so a new start continues
 * the earlier total. In the first two hours, uploads happen at the minute marks in uploadPoints.
 * After that, one is sent every half hour up to six hours, and then the helper closes. start must
 * come first; stop, reStart and close then move the state field between its values.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatisticsPeriodHelper {
    /**
     * Tick length in milliseconds; each tick adds one to totalTime, so totalTime counts seconds.
     */
    private int timeSpace = 1000;
    private int totalTime = 0;
    private boolean underway;
    private Handler handler;

    //累计到这些分钟数时上传一次数据
    private int[] uploadPoints = {3, 5, 15, 30, 45, 60, 75, 90, 105, 120};

    /**
     * stop accepts only 1 or 3 and reStart only 2, so a pause or a resume cannot be applied twice
     * in a row.
     */
    private int state = 0;//0--未开始，1――进行中，2——暂停中，3——重新进行中,4——已结束
    private PeriodListener onPeriodListener;

    private String lockUid;
    private long lifeid;

    public StatisticsPeriodHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    /**
     * 开始记录并提交游戏时长
     */
    public void start(PeriodListener onPeriodListener) {
        this.onPeriodListener = onPeriodListener;
        if (onPeriodListener != null) {
            onPeriodListener.onStart();
        }
        // 计时已经开始，错误调用
        if (underway){
            BnLog.easyLog("StatisticsPeriodHelper", "重复 start");
            // onStart has already fired by this point, so a repeated start also reports onEnd for
            // the old run before the count begins again.
            close();
        }
        lockUid = null;
        // getNativeTime returns stored minutes and also sets lockUid, which saveTimeToNative later
        // uses as both the key and the file name.
        int nativeTime = getNativeTime();
        // 360 minutes equals the 21600-second ceiling where ticking stops, so a count already
        // there ends at once through over, which needs no Handler.
        if (nativeTime >= 360) {
            BnLog.easyLog("StatisticsPeriodHelper", "native time exceed 360min");
            over();
            return;
        }
        // Minutes become seconds here: a stored 45 starts the count at 2700, and the first tick
        // makes it 2701.
        totalTime = nativeTime * 60;
        underway = true;
        handler = new Handler();
        state = 1;
        handler.postDelayed(runnable, timeSpace);
    }

    //记录时间和调用接口
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (underway) {
                totalTime++;
                // From 7201 to 21600 seconds, only multiples of 1800 upload, for example 9000 (150
                // minutes); 21600 itself is included.
                if (totalTime > 7200 && totalTime <= 21600) {
                    //两小时后，每隔半个小时调用一次
                    if (totalTime % 1800 == 0) {
                        upload();
                    }
                } else if (totalTime > 7200) {
                    //关闭
                    close();
                    // This is reached only above 21600 seconds, because the first branch covers
                    // 7201 to 21600; returning skips the re-post, so ticking stops.
                    return;
                } else {
                    //两小时内，到达上传时间点时上传
                    if (totalTime == 180 || totalTime % 300 == 0) {
                        // The %300 gate lets 600 (10 minutes) through, but the loop finds no 10 in
                        // uploadPoints, so nothing is uploaded; 900 matches 15 and uploads.
                        for (int i = 0; i < uploadPoints.length; i++) {
                            if (totalTime == uploadPoints[i] * 60) {
                                upload();
                                break;
                            }
                        }
                    }
                }
                //每满一分钟把累计分钟数保存到本地
                if (totalTime % 60 == 0) {
                    // Only whole minutes are saved, so up to 59 seconds counted since the last
                    // save are not kept if the process ends.
                    saveTimeToNative(totalTime/60);
                }
                if (onPeriodListener != null) {
                    PeriodListener listener = onPeriodListener;
                    int tickTime = totalTime;
                }

                // Each tick schedules the next one; stop and close remove the pending tick.
                handler.postDelayed(this, timeSpace);
            }
        }
    };

    /**
     * Returns 0 when there is no file, no entry, or a parse failure. The stored value is a JSON
     * object keyed by uid whose value is itself a JSON string holding totalTime, which is the
     * shape saveTimeToNative writes.
     */
    private int getNativeTime() {

        //读取文件信息
        String extralPath = BnFileUtils.getSDCardPath("jaltano");
        lockUid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
        String strJson = BnFileUtils.getJsonFormFile(extralPath + "/" + SdkManager.getInstance().getSdkInfo().appId + "/", lockUid);
        BnLog.easyLog("StatisticsPeriodHelper", "get native data:" + strJson);
        if (StringUtils.isEmpty(strJson)) {
            return 0;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                String content = (String) jsonObject.get(lockUid);
                BnLog.easyLog("StatisticsPeriodHelper", "get native data content:" + content);
                if (StringUtils.isEmpty(content)) {
                    return 0;
                }
                // The cast needs totalTime to have been stored as an integer; any other type
                // throws, is logged, and yields 0.
                int time = (int) new JSONObject(content).get("totalTime");
                BnLog.easyLog("StatisticsPeriodHelper", "get native data content time:" + time);
                return time;
            } catch (Exception e) {
                BnLog.easyErrorLog("StatisticsPeriodHelper", "get native time error: " + e.toString());
                e.printStackTrace();
            }
        }
        return 0;
    }

    private void saveTimeToNative(int min) {
        try {
            String extralPath = BnFileUtils.getSDCardPath("jaltano");
            BnLog.easyLog("StatisticsPeriodHelper", "save information, appid:" + SdkManager.getInstance().getSdkInfo().appId + "  uid:" + lockUid);
            JSONObject dataJson = new JSONObject();
            dataJson.put("totalTime", min);
            JSONObject saveJson = new JSONObject();
            // The inner object is stored as a string, which matches the two-step parse in
            // getNativeTime.
            saveJson.put(lockUid, dataJson.toString());
            BnLog.easyLog("StatisticsPeriodHelper", "will save data:" + saveJson.toString());
            BnFileUtils.saveJsonToFile(extralPath + "/" + SdkManager.getInstance().getSdkInfo().appId, lockUid, saveJson.toString());
        } catch (Exception e) {
            BnLog.easyErrorLog("StatisticsPeriodHelper", "save native time error: " + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Sends uid, role, server, lifeid and whole minutes; the callback reads totalTime again when
     * the reply arrives, so its logged value can be later than the one uploaded.
     */
    private void upload() {
        BnLog.easyLog("StatisticsPeriodHelper", "upload period time is: " + TimeUtil.unixTime() + "   period is:" + totalTime);
        NewStatisticsModel model = new NewStatisticsModel();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", BnSdkData.getInstance().getChannelLoginEntity().getBnUid());
        map.put("role_id", BnSdkData.getInstance().getUserInfo().get("rid"));
        map.put("server_id", BnSdkData.getInstance().getUserInfo().get("sid"));
        map.put("lifeid", String.valueOf(lifeid));
        map.put("period", totalTime / 60);
        model.uploadPeriod(map, (code) -> {
            if (code == 200) {
                BnLog.easyLog("StatisticsPeriodHelper", "upload period success, the total time is: " + totalTime);
            } else {
                BnLog.easyLog("StatisticsPeriodHelper", "upload period fail, the total time is: " + totalTime);
                BnLog.easyLog("StatisticsPeriodHelper", "upload period fail, the code is: " + code);
            }
            // Once six hours are reached, the reply to the upload closes the helper.
            if (totalTime >= 21600) {
                close();
            }
        });
    }

    /**
     * 暂停后继续记录并提交游戏时长
     */
    public void reStart() {
        // Only a paused helper resumes; it reuses the Handler made in start, so start must have
        // run first.
        if (state == 2){
            state = 3;
            underway = true;
            handler.postDelayed(runnable, timeSpace);
            if (onPeriodListener!=null){
                onPeriodListener.onRestart();
            }
        }
    }

    /**
     *  暂停记录游戏时长
     */
    public void stop() {
        if (state == 1 || state == 3) {
            state = 2;
            underway = false;
            handler.removeCallbacks(runnable);
            if (onPeriodListener!=null){
                onPeriodListener.onStop();
            }
        }
    }

    /**
     * 结束记录游戏时长
     */
    public void close() {
        // Moves to state 4 from any state; the try keeps a failure in removeCallbacks or onEnd
        // from escaping, and such a failure is only logged.
        state = 4;
        underway = false;
        lockUid = null;
        try {
            handler.removeCallbacks(runnable);
            if (onPeriodListener!=null){
                onPeriodListener.onEnd();
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("StatisticsPeriodHelper", "close period error: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Does the same reset as close without touching the Handler, which is why start can call it
     * before any Handler exists.
     */
    public void over() {
        state = 4;
        underway = false;
        lockUid = null;
        if (onPeriodListener != null) {
            onPeriodListener.onEnd();
        }
    }

    public interface PeriodListener {
        void onStart();

        void onRestart();

        void onStop();

        void onTick();

        void onEnd();
    }
}
