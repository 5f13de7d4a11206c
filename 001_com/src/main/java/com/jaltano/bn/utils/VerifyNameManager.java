/*
 * Counts a user's online minutes for the current day and stores them as JSON in shared preferences
 * under "save_VerName_native" plus the uid. startTime posts a Runnable on a Handler every five
 * minutes. On each tick countInterval reads the stored record, starts a fresh count when the
 * record is from another day, adds five minutes and saves it back. When the total reaches hour *
 * 60, the tick calls timeFinish and stopTime, which ends the loop. isExceedTime reads the same
 * record without the timer, so the stored record is the only state the timer and this check share.
 * Set a listener before startTime if timeStart should be delivered.
 */
package com.jaltano.bn.utils;

import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.bn.entity.VerifyNameTimeEntity;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.Calendar;

public class VerifyNameManager {

    private Handler handler;
    public static final int INTERVAL_TIME_MIN = 5;
    /**
     * Delay between ticks in milliseconds: 5 * 60000 = 300000. Each tick adds INTERVAL_TIME_MIN
     * minutes, so the counted total grows in steps of 5.
     */
    public static final int INTERVAL_TIME = INTERVAL_TIME_MIN * 60000;
    private Runnable runnable;
    private OnTimeListener onTimeListener;
    /**
     * Daily limit in hours. Ticks compare it to the minute total as hour * 60.
     */
    private double hour;
    /**
     * The runnable reads this after each countInterval. When stopTime sets it during a tick, no
     * further tick is posted.
     */
    private boolean stop = false;
    private String uid;
    public static VerifyNameManager verifyNameManager;

    /**
     * Creates the single instance on first use, inside a class lock that is checked twice.
     */
    public static VerifyNameManager getInstance() {
        if (verifyNameManager == null) {
            synchronized (VerifyNameManager.class) {
                if (verifyNameManager == null) {
                    verifyNameManager = new VerifyNameManager();
                }
            }
        }
        return verifyNameManager;
    }

    private VerifyNameManager() {
        // Reposts itself after each tick unless stopTime ran during countInterval, so hitting the limit
        // ends the loop.
        runnable = new Runnable() {
            @Override
            public void run() {
                countInterval();
                if (!stop) {
                    handler.postDelayed(this, INTERVAL_TIME);
                }
            }
        };
    }

    /**
     * The first tick runs only after a full INTERVAL_TIME, so minutes are credited at the end of
     * each five-minute period. The no-argument Handler binds to the calling thread's Looper, so
     * call this on a thread that has one, such as the main thread.
     */
    public void startTime(String uid, double hour) {
        this.hour = hour;
        this.uid = uid;
        // Clears a stop left over from an earlier session so the runnable keeps reposting itself.
        stop = false;
        handler = new Handler();
        handler.postDelayed(runnable, INTERVAL_TIME);
        if (onTimeListener != null) {
            onTimeListener.timeStart();
        }
    }

    /**
     * Sets the flag before removing callbacks. If a tick is already running, it then skips its
     * repost.
     */
    public void stopTime() {
        stop = true;
        if (handler != null) {
            try {
                handler.removeCallbacks(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when the stored record is for today and its total has reached hour * 60 minutes,
     * as the timer counts it. An empty or unparsable record counts as not exceeded. For example,
     * with hour 1.5 the limit is 90, so a total of 90 returns true and 85 does not.
     */
    public static boolean isExceedTime(String uid, double hour) {
        String data = SharePreUtils.getString("save_VerName_native" + uid);
        Gson gson = new Gson();
        VerifyNameTimeEntity time;
        if (StringUtils.isEmpty(data)) {
            return false;
        } else {
            try {
                time = gson.fromJson(data, VerifyNameTimeEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (TimeUtil.isToday(time.year, time.month, time.day)&&time.totalMinute >= hour * 60) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the record, or starts from 0 for today when the record is empty or unparsable. It adds
     * 5 minutes when the date matches today; otherwise it resets the record to today with 5. For
     * example, with hour 1.5 and a stored 85 for today, the total becomes 90. Since 90 >= 90,
     * timeFinish(90) runs, the timer stops, timeLoop is skipped and 90 is saved.
     */
    private void countInterval() {
        String data = SharePreUtils.getString("save_VerName_native" + uid);
        Calendar cal = Calendar.getInstance();
        VerifyNameTimeEntity time;
        if (StringUtils.isEmpty(data)) {
            time = new VerifyNameTimeEntity();
            time.year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so adding 1 stores months as 1 to 12. The date
            // comparison below relies on this.
            time.month = cal.get(Calendar.MONTH) + 1;
            time.day = cal.get(Calendar.DAY_OF_MONTH);
            time.totalMinute = 0;
        } else {
            try {
                Gson gson = new Gson();
                time = gson.fromJson(data, VerifyNameTimeEntity.class);
            } catch (Exception e) {
                time = new VerifyNameTimeEntity();
                time.year = cal.get(Calendar.YEAR);
                time.month = cal.get(Calendar.MONTH) + 1;
                time.day = cal.get(Calendar.DAY_OF_MONTH);
                time.totalMinute = 0;
            }
        }
        if (time.year == cal.get(Calendar.YEAR) && time.month == (cal.get(Calendar.MONTH) + 1) && time.day == cal.get(Calendar.DAY_OF_MONTH)) {
            time.totalMinute += INTERVAL_TIME_MIN;
            // isExceedTime uses the same >=, so a total equal to the limit counts as exceeded.
            if (time.totalMinute >= hour * 60) {
                if (onTimeListener != null) {
                    onTimeListener.timeFinish(time.totalMinute);
                }
                stopTime();
            }
        } else {
            // A record from another day is replaced. It starts at INTERVAL_TIME_MIN because this
            // tick counts toward today. The limit is not checked in this branch.
            time.year = cal.get(Calendar.YEAR);
            time.month = cal.get(Calendar.MONTH) + 1;
            time.day = cal.get(Calendar.DAY_OF_MONTH);
            time.totalMinute = INTERVAL_TIME_MIN;
        }
        // Skipped on the tick that reached the limit, because stopTime has already set stop.
        if (onTimeListener != null && !stop) {
            onTimeListener.timeLoop(time.totalMinute);
        }
        // Saved even after finishing, so isExceedTime sees the final total.
        saveTimeToNative(uid, time);
    }

    /**
     * 保存总在线时间
     *
     * @param uid   用户在BN平台的uid
     * @param timer 当天累计的在线时间
     */
    public static void saveTimeToNative(String uid, final VerifyNameTimeEntity timer) {
        // Nulls are serialized explicitly. If serializing fails, the key is overwritten with null
        // instead of keeping the old record.
        Gson gson;
        try {
            gson = new GsonBuilder().serializeNulls().create();
            SharePreUtils.putString("save_VerName_native" + uid, gson.toJson(timer));
        } catch (Exception e) {
            SharePreUtils.putString("save_VerName_native" + uid, null);
            e.printStackTrace();
        }
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    /**
     * timeStart fires from startTime. timeLoop fires after each tick that did not finish.
     * timeFinish fires on the tick whose total reaches the limit.
     */
    public interface OnTimeListener {
        void timeStart();

        void timeLoop(int totalMinute);

        void timeFinish(int totalMinute);
    }

}
