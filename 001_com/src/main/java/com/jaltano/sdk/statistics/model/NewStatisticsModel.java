/*
 * Builds protobuf reports for game start, role events, play duration, periodic online pings and
 * orders. Each one is serialized, Base64-encoded and appended as the whole query string of a GET
 * to its own stats endpoint. Every report embeds the device and SDK fields from buildCommonInfo,
 * and role reports also embed buildRoleInfo fields read from the caller's map. Start-game writes
 * its outcome into the shared BnSdkStateManager flag uploadStartResult, duration and period hand
 * the code to the caller's callback, and the other uploads only log. buildCommonInfo dereferences
 * BnSdkStateManager's initContext, so that context has to be set before any upload runs.
 */
package com.jaltano.sdk.statistics.model;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.Report;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计数据使用protobuf数据格式
 * 并且使用GET请求进行上传数据
 */
public final class NewStatisticsModel {

    /**
     * 上传开始游戏
     */
    public final void uploadStartGame() {
        BnLog.easyLog("NewStatisticsModel", "upload StartGame");
        // Null values are replaced with "" because generated protobuf setters throw
        // NullPointerException on null strings; the same guard recurs in every upload.
        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        Report.StartGameRequest startRequest = Report.StartGameRequest.newBuilder()
                .setAppId(appId)
                .setOs(os)
                .setCommonInfo(NewStatisticsModel.buildCommonInfo())
                .build();
        // The encoded message bytes are not wrapped in a named parameter; the server receives them
        // as the entire query after the "?".
        byte[] bytes = Base64.encode(startRequest.toByteArray(), Base64.DEFAULT);
        String url = "https://stats.example/bna1/start?" + new String(bytes);
        // The start report uses the same request configuration as the GAME role report.
        BnHttpHelper.Builder builder = new BnHttpHelper.Builder()
                .setRequestTime(4, true).setTime(30L);
        BnHttpHelper helper = builder.build();
        helper.doGet(url, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                BnLog.easyLog("NewStatisticsModel", "START GAME success");
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                // Only this error path writes uploadStartResult: a 200 arriving here counts as
                // success and sets it true, any other code sets it false, while onSuccess above
                // only logs and leaves the flag untouched.
                if (code == 200) {
                    BnLog.easyLog("NewStatisticsModel", "START GAME success");
                    BnSdkStateManager.getInstance().uploadStartResult = true;
                } else {
                    BnLog.easyLog("NewStatisticsModel", "START GAME fail");
                    BnSdkStateManager.getInstance().uploadStartResult = false;
                }
            }
        });
    }

    /**
     * 上传角色数据
     */
    public final void uploadRoleInfo(final HashMap<String, Object> params, String type) {
        // params must be non-null, since it is dereferenced here before anything else.
        BnLog.easyLog("NewStatisticsModel", "upload RoleInfo data: " + params.toString());
        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        String url = null;
        BnHttpHelper helper = null;
        BnHttpHelper.Builder builder = null;
        // type picks the endpoint: "GAME" goes to game with the extra request settings,
        // "ROLEUPDATE" goes to roleup with a default builder, and any other value, including null,
        // leaves builder and url null.
        if ("GAME".equals(type)) {
            Report.GameRoleRequest request = Report.GameRoleRequest.newBuilder()
                    .setAppId(appId)
                    .setOs(os)
                    .setCommonInfo(NewStatisticsModel.buildCommonInfo())
                    .setRoleInfo(NewStatisticsModel.buildRoleInfo(params))
                    .build();
            url = "https://stats.example/bna1/game?" + new String(Base64.encode(request.toByteArray(), Base64.DEFAULT));
            builder = new BnHttpHelper.Builder().setRequestTime(4, true).setTime(30L);
        } else if ("ROLEUPDATE".equals(type)) {
            Report.RoleUpdateRequest request = Report.RoleUpdateRequest.newBuilder()
                    .setAppId(appId)
                    .setOs(os)
                    .setCommonInfo(NewStatisticsModel.buildCommonInfo())
                    .setRoleInfo(NewStatisticsModel.buildRoleInfo(params))
                    .build();
            url = "https://stats.example/bna1/roleup?" + new String(Base64.encode(request.toByteArray(), Base64.DEFAULT));
            builder = new BnHttpHelper.Builder();
        }
        if (builder != null) {
            helper = builder.build();
        }
        // With an unrecognised type no helper exists, so the method returns without sending
        // anything.
        if (helper != null && !StringUtils.isEmpty(url)) {
            helper.doGet(url, null, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String data, int code, String msg) {
                    BnLog.easyLog("NewStatisticsModel", "upload RoleInfo result: " + code + "   " + msg);
                }

                @Override
                public void onError(String data, int code, String msg) {
                    super.onError(data, code, msg);
                    BnLog.easyLog("NewStatisticsModel", "upload RoleInfo result: " + code + "   " + msg);
                }
            });
        }
    }

    /**
     * 上传时长数据
     */
    public final void uploadDuration(final Map<String, Object> params, final TimeCallBack callBack) {
        // String.valueOf turns a missing value into the text "null", so each id is reset to ""
        // when its key is absent.
        String uid = String.valueOf(params.get("uid"));
        if (params.get("uid") == null) {
            uid = "";
        }
        String rid = String.valueOf(params.get("role_id"));
        if (params.get("role_id") == null) {
            rid = "";
        }
        String sid = String.valueOf(params.get("server_id"));
        if (params.get("server_id") == null) {
            sid = "";
        }
        // As in the other uploads, a null appId is sent as ""; a null OS is sent as the text "null".
        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        // Here lifeid becomes "null" when absent. "dur" and "st" must be present integers: a
        // missing key gives "null" and a value such as 12.0 gives "12.0", and either makes
        // parseInt throw NumberFormatException before any request is made.
        Report.DurationRequest.Builder tempBuilder = Report.DurationRequest.newBuilder()
                .setAppId(appId)
                .setOs(String.valueOf(DeviceInfoManager.getInstance().getOS()))
                .setLifeId(String.valueOf(params.get("lifeid")))
                .setDuration(Integer.parseInt("" + params.get("dur")))
                .setStartTime(Integer.parseInt("" + params.get("st")))
                .setCommonInfo(NewStatisticsModel.buildCommonInfo());
        // uid is only set when non-empty, so an absent uid leaves the protobuf field at its
        // default.
        if (!StringUtils.isEmpty(uid)) {
            tempBuilder.setUid(uid);
        }
        // Role and server are set only as a pair. If just one of them is present, for example
        // role_id without server_id, neither is sent.
        if (!StringUtils.isEmpty(rid) && !StringUtils.isEmpty(sid)) {
            tempBuilder.setRoleId(rid);
            tempBuilder.setServerId(sid);
        }
        Report.DurationRequest request = tempBuilder.build();
        byte[] bytes = Base64.encode(request.toByteArray(), Base64.DEFAULT);
        String url = "https://stats.example/bna1/dur?" + new String(bytes);
        // Duration uses a default helper with none of the request-time settings the other uploads
        // apply.
        BnHttpHelper helper = new BnHttpHelper.Builder().build();
        helper.doGet(url, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                if (callBack != null) {
                    // Success always reports 200 whatever code arrived. params is cast back to
                    // HashMap, so callers must pass a HashMap or this cast throws
                    // ClassCastException inside the callback.
                    callBack.finish(200, (HashMap<String, Object>) params);
                }
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                if (callBack != null) {
                    callBack.finish(code, (HashMap<String, Object>) params);
                }
            }
        });
    }

    /**
     * Receives the result code and the same params map that was given to uploadDuration, so the
     * caller can tell which report finished.
     */
    public interface TimeCallBack {
        void finish(int code, HashMap<String, Object> params);
    }

    /**
     * 上传定时上报在线数据
     */
    public final void uploadPeriod(Map<String, Object> map, final PeriodCallBack callBack) {
        // Unlike uploadDuration, values are stringified first and then corrected: each absent
        // key's "null" text is replaced with "" below. Here uid, role and server are always set,
        // possibly empty.
        String uid = String.valueOf(map.get("uid"));
        String rid = String.valueOf(map.get("role_id"));
        String sid = String.valueOf(map.get("server_id"));
        String lifeid = String.valueOf(map.get("lifeid"));
        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        if (map.get("uid") == null) {
            uid = "";
        }
        if (map.get("role_id") == null) {
            rid = "";
        }
        if (map.get("server_id") == null) {
            sid = "";
        }
        if (map.get("lifeid") == null) {
            lifeid = "";
        }
        // period stays -1 unless the value is an Integer; a Long such as 60L or a String "60" also
        // yields -1.
        int period = -1;
        if (map.get("period") != null && map.get("period") instanceof Integer) {
            period = (int) map.get("period");
        }
        Report.PeriodRequest periodRequest = Report.PeriodRequest.newBuilder()
                .setAppId(appId)
                .setOs(os)
                .setUid(uid)
                .setRoleId(rid)
                .setServerId(sid)
                .setLifeId(lifeid)
                .setPeriod(period)
                .setType(1)
                .setCommonInfo(NewStatisticsModel.buildCommonInfo())
                .build();
        byte[] bytes = Base64.encode(periodRequest.toByteArray(), Base64.DEFAULT);
        String url = "https://stats.example/bna1/period?" + new String(bytes);
        BnHttpHelper.Builder builder = new BnHttpHelper.Builder().setRequestTime(4, true);
        BnHttpHelper helper = builder.build();
        helper.doGet(url, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                if (callBack != null) {
                    // Both outcomes pass the received code through unchanged, unlike
                    // uploadDuration, which forces 200 on success.
                    callBack.finish(code);
                }
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                if (callBack != null) {
                    callBack.finish(code);
                }
            }
        });
    }

    /**
     * Receives the HTTP result code of one periodic report.
     */
    public interface PeriodCallBack {
        void finish(int code);
    }

    /**
     * 上传订单数据
     */
    public final void uploadOrder(HashMap<String, String> params) {
        String appId = SdkManager.getInstance().getSdkInfo().appId == null ? "" : SdkManager.getInstance().getSdkInfo().appId;
        String os = DeviceInfoManager.getInstance().getOS() == null ? "" : DeviceInfoManager.getInstance().getOS();
        // The uid comes from the channel login entity and stays "" when there is no login entity
        // or its uid is empty.
        String bnId = "";
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            if (!StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid())) {
                bnId = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
            }
        }
        int amount = 0;
        try {
            // The amount is parsed as a double and truncated toward zero: "12.99" becomes 12. A
            // missing amount becomes the text "null", which fails to parse, so the error is logged
            // and nothing is uploaded.
            amount = (int) Double.parseDouble(params.get("amount") + "");
        } catch (Exception e) {
            BnLog.easyLog("NewStatisticsModel", "conversion amount error: " + params.get("amount"));
            e.printStackTrace();
            return;
        }
        // role_id, server_id and cp_order_id are passed without null guards. A missing key would
        // reach the protobuf setter as null and throw.
        Report.OrderRequest request = Report.OrderRequest.newBuilder()
                .setAppId(appId)
                .setOs(os)
                .setBnUid(bnId)
                .setRoleId(params.get("role_id"))
                .setServerId(params.get("server_id"))
                .setAmount(amount)
                .setCpOrderId(params.get("cp_order_id"))
                .setCommonInfo(NewStatisticsModel.buildCommonInfo())
                .build();
        byte[] bytes = Base64.encode(request.toByteArray(), Base64.DEFAULT);
        String url = "https://stats.example/bna1/xiadan?" + new String(bytes);
        BnHttpHelper helper = new BnHttpHelper.Builder().setRequestTime(4, true).build();
        helper.doGet(url, null, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String data, int code, String msg) {
                BnLog.easyLog("NewStatisticsModel", "upload order result: " + code + "   " + msg);
            }

            @Override
            public void onError(String data, int code, String msg) {
                super.onError(data, code, msg);
                BnLog.easyLog("NewStatisticsModel", "upload order result: " + code + "   " + msg);
            }
        });
    }

    /**
     * 通用参数
     */
    public static Report.CommonInfo buildCommonInfo() {
        // The application context feeds the network-type and screen queries below. A null
        // initContext throws here.
        Context context = BnSdkStateManager.getInstance().initContext.getApplicationContext();
        String ADId = SdkManager.getInstance().getSdkInfo().advertisingId == null ? "" : SdkManager.getInstance().getSdkInfo().advertisingId;
        String android_id = DeviceInfoManager.getInstance().getAndroidID() == null ? "" : DeviceInfoManager.getInstance().getAndroidID();
        String bn_channel = SdkManager.getInstance().getSdkInfo().xmlChannel == null ? "" : SdkManager.getInstance().getSdkInfo().xmlChannel;
        String device_name = DeviceInfoManager.getInstance().getDeviceName() == null ? "" : DeviceInfoManager.getInstance().getDeviceName();
        String uuid = DeviceInfoManager.getInstance().getDeviceUUID() == null ? "" : DeviceInfoManager.getInstance().getDeviceUUID();
        String imei = DeviceInfoManager.getInstance().getIMEI() == null ? "" : DeviceInfoManager.getInstance().getIMEI();
        String mnet = DeviceInfoManager.getNetworkType(context) == null ? "" : DeviceInfoManager.getNetworkType(context);
        String release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        String resolution = DeviceInfoManager.getScreen(context) == null ? "" : DeviceInfoManager.getScreen(context);
        // The SDK version is a fixed literal, sent unchanged in every report.
        String sdk_version = "3.0.5.8";
        String gVersion = SdkManager.getInstance().getGameVersion() == null ? "" : SdkManager.getInstance().getGameVersion();
        Report.CommonInfo commonInfo = Report.CommonInfo.newBuilder()
                .setAdvertisingId(ADId)
                .setAndroidId(android_id)
                .setChannel(bn_channel)
                .setDeviceName(device_name)
                .setDeviceUuid(uuid)
                .setImei(imei)
                .setNetworkType(mnet)
                .setOsVersion(release)
                .setScreen(resolution)
                .setSdkVersion(sdk_version)
                .setGameVersion(gVersion)
                .build();
        return commonInfo;
    }

    /**
     * 角色信息
     */
    private static Report.RoleInfo buildRoleInfo(HashMap<String, Object> params) {
        // "rl" must be present and numeric: a missing value throws NullPointerException on
        // toString, and "abc" throws NumberFormatException, while "35" gives level 35. The other
        // fields become the text "null" when absent rather than failing.
        return Report.RoleInfo.newBuilder()
                .setRoleLevel(Integer.valueOf(params.get("rl").toString()).intValue())
                .setRoleId(String.valueOf(params.get("rid")))
                .setRoleName(String.valueOf(params.get("rn")))
                .setServerId(String.valueOf(params.get("sid")))
                .setUid(String.valueOf(params.get("uid")))
                .build();
    }

}
