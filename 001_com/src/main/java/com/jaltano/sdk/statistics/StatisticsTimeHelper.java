/*
 * Measures foreground spans for one uid and uploads each span's length as a DUR event through
 * NewStatisticsModel.uploadDuration. startTime marks the beginning of a span. endTime checks that
 * the uid matches, computes now minus the start, uploads the result, and clears the mark. Before
 * sending, a body with a non-empty uid is saved in SharePreUtils under STATISTICS_TIME and cleared
 * after a 200 reply, so retry can resend the last body that did not succeed.
 */
package com.jaltano.sdk.statistics;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线时长助手
 */
public class StatisticsTimeHelper {
    private String uid;
    //开始计时的时间
    private long startTime;
    /**
     * Length of the last span, in TimeUtil.unixTime units.
     */
    private int stageTime;
    private long lifeid;

    public StatisticsTimeHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    public void startTime(String uid) {
        this.uid = uid;
        startTime = TimeUtil.unixTime();
    }

    public void endTime(String uid) {
        // A start of -1 (cleared) or 0 (never set) means no span is open, so an extra endTime does
        // nothing.
        if (startTime <= 0)return;
        long now = TimeUtil.unixTime();
        try {
            // A null uid throws here; the catch logs it, and finally still clears the start.
            if (uid.equals(this.uid)) {
                stageTime = (int) (now - startTime);
                // A span that ends in the same time unit it began gives 0 and is not uploaded.
                if (stageTime > 0){
                    upload(stageTime);
                }
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("StatisticsTimeHelper", "upload time error: " + e.toString());
            e.printStackTrace();
        }finally {
            // Clearing in finally means each start is used by one endTime, whether that call
            // matched, uploaded or threw.
            startTime = -1;
        }
    }

    /**
     * 传送切换通知给 bn sdk
     *
     * @param state 0切串前台 1 切回后台
     * @param uid   玩家bn id
     */
    public void uploadTime(int state, String uid) {
        if (state == 0) {
            startTime(uid);
        } else if (state == 1) {
            endTime(uid);
            // After the switch to the background, a span with an empty uid is opened; a later
            // endTime with a real uid fails the match and only clears it, while a new state-0 call
            // replaces it.
            startTime("");
        }
    }

    public void upload(int stageTime) {
        NewStatisticsModel statisticsModel = new NewStatisticsModel();
        Map<String, Object> body = new HashMap<>();
        body.put("event", "DUR");
        body.put("os", DeviceInfoManager.getInstance().getOS());
        body.put("appid", SdkManager.getInstance().getSdkInfo().appId);
        body.put("device_info", NewStatisticsModel.buildCommonInfo());
        body.put("uid", uid);
        body.put("lifeid", lifeid);
        body.put("dur", stageTime);
        body.put("role_id", BnSdkData.getInstance().getUserInfo().get("rid"));
        body.put("server_id", BnSdkData.getInstance().getUserInfo().get("sid"));
        body.put("st", TimeUtil.unixTime());
        // Computed once, so the callback sees the same result even if uid changes before the reply
        // arrives.
        boolean isEmpty = StringUtils.isEmpty(uid);
        if (!isEmpty) {
            // serializeNulls keeps the role_id and server_id keys in the saved body even when
            // their values are null.
            SharePreUtils.putString("STATISTICS_TIME", new GsonBuilder().serializeNulls().create().toJson(body));
        }
        statisticsModel.uploadDuration(body, (code, map) -> {
            if (code == 200 && !isEmpty) {
                // Overwrites the saved body with an empty string instead of deleting it; retry
                // treats an empty value as nothing to resend.
                SharePreUtils.putString("STATISTICS_TIME", "");
                BnLog.easyLog("StatisticsTimeHelper", "upload Online time length success");
            } else {
                BnLog.easyLog("StatisticsTimeHelper", "upload Online time length fail");
            }
        });
    }

    public void retry() {
        try {
            String body = SharePreUtils.getString("STATISTICS_TIME");
            if (!StringUtils.isEmpty(body)) {
                Gson gson = new Gson();
                // The saved body is read as a String-to-String map, so its values come back as
                // strings; a value that cannot be read that way throws and is logged by the catch.
                Map<String, Object> data = gson.fromJson(body, new TypeToken<HashMap<String, String>>() {
                }.getType());
                NewStatisticsModel model = new NewStatisticsModel();
                model.uploadDuration(data, (code, map) -> {
                    if (code == 200) {
                        BnLog.easyLog("StatisticsTimeHelper", "retry upload Online time length success");
                        // Only a 200 reply removes the saved body; otherwise it stays for the next
                        // retry.
                        SharePreUtils.deleteKey("STATISTICS_TIME");
                    } else {
                        BnLog.easyLog("StatisticsTimeHelper", "retry upload Online time length fail");
                    }
                });
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("StatisticsTimeHelper", "retry upload Online time length error: " + e.toString());
            e.printStackTrace();
        }
    }
}
