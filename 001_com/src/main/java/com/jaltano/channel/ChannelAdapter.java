/*
 * Adapts a channel's ChannelAPI to the SDK's ChannelSdk contract. Each method calls the matching
 * IAppStatus or IAppsUpdate method and turns its ICallback(code, JSONObject) result into the SDK
 * callback, taking "msg" from the JSON. Login writes sid and uid into the shared channel login
 * entity in BnSdkData, and onPay later reads that entity. Payment first asks a switch: it uses the
 * platform's own pay when the switch is on and a platform account is present. Otherwise it fetches
 * a server order and passes it to the channel's buy. Many calls cast the given context, or the
 * stored loginContext, to Activity, so these must be Activities.
 */
package com.jaltano.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.channel.entity.ChannelUploadInfoEntity;
import com.jaltano.channel.model.ChannelModel;
import com.jaltano.sdk.bnpay.BnPaySDK;
import com.jaltano.sdk.bnpay.model.BuyModel;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;

public class ChannelAdapter extends ChannelSdk {
    /**
     * Channel implementation, obtained by reflection in ChannelSdkManager.
     */
    private ChannelAPI channelAPI;

    public ChannelAdapter(ChannelAPI channelAPI) {
        this.channelAPI = channelAPI;
    }

    @Override
    public void init(Context context, int orientation, final InitCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channel init");
        // The orientation passed to the channel comes from SdkManager's SDK info. The orientation
        // argument of this method is not used.
        channelAPI.getIAppStatus().init((Activity) context, SdkManager.getInstance().getSdkInfo().orientation, BnSdkData.getInstance().isDebug, BnSdkData.getInstance().gameVersion, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                BnLog.easyLog("ChannelAdapter", "channel init result, the code is: " + code);
                // Gives "" when the JSON is null or has no "msg"; otherwise gives the value's
                // string form.
                String msg = jsonObject == null ? "" : jsonObject.opt("msg") == null ? "" : String.valueOf(jsonObject.opt("msg"));
                callback.result(code, msg);
            }
        });
    }

    @Override
    public void login(Context context, final LoginCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channel login");
        channelAPI.getIAppStatus().login((Activity) context, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                BnLog.easyLog("ChannelAdapter", "channel login result, the code is: " + code);
                String sid = null;
                String uid = null;
                if (jsonObject != null) {
                    try {
                        // get throws when a key is absent. A missing "sid" therefore skips reading
                        // "uid" as well, and both stay null.
                        sid = (String) jsonObject.get("sid");
                        uid = (String) jsonObject.get("uid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Written even when null, which replaces any earlier sid and uid that onPay and
                // other code read.
                BnSdkData.getInstance().getChannelLoginEntity().sid = sid;
                BnSdkData.getInstance().getChannelLoginEntity().setcUid(uid);
                String msg = jsonObject == null ? "" : jsonObject.opt("msg") == null ? "" : String.valueOf(jsonObject.opt("msg"));
                callback.finish(sid, uid, code, msg);
            }
        });
    }

    @Override
    public void loginRsp(String rspString, final LoginRspCallback callback) {
        BnLog.easyLog("ChannelAdapter", "start channel loginRsp");
        ChannelModel channelModel = new ChannelModel();
        channelModel.uploadInfo(new ChannelModel.UploadInfoCallBack() {

            @Override
            public void finish(ChannelUploadInfoEntity channelUploadInfoEntity, int code, String msg) {
                BnLog.easyLog("ChannelAdapter", "the uploadinfo result is: " + code + "   " + msg);
            }

        });
        channelAPI.getIAppStatus().onLoginRsp(rspString, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                BnLog.easyLog("ChannelAdapter", "channel loginRsp result, the code is: " + code);
            }
        });
        callback.finish(7, "账号验证成功");
    }

    @Override
    public void logout(final LoginCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channel logout");
        // Uses the Activity stored as loginContext, since this method takes no context. The
        // callback gets null sid and uid.
        channelAPI.getIAppStatus().logout((Activity) BnSdkStateManager.getInstance().loginContext, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                BnLog.easyLog("ChannelAdapter", "channel logout result, the code is: " + code);
                String msg = jsonObject == null ? "" : jsonObject.opt("msg") == null ? "" : String.valueOf(jsonObject.opt("msg"));
                callback.finish(null, null, code, msg);
            }
        });
    }

    @Override
    public void onPay(final Context context, final HashMap<String, String> params, final PayCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channel onPay");
        BuyModel buyModel = new BuyModel();
        buyModel.switchPay(params, new BuyModel.SwitchPayResult() {

            @Override
            public void finish(String sw, int code, String msg) {
                BnLog.easyLog("ChannelAdapter", "the switch pay result is: " + code + "    message: " + msg + "   sw: " + sw);
                if (code == 1) {
                    if ("1".equals(sw)) {
                        if (BnSdkData.getInstance().getChannelLoginEntity() != null
                                && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)
                                && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid())) {
                            bnBuy(context, params, callback);
                        } else {
                            getOrder(context, params, callback);
                        }
                    } else {
                        getOrder(context, params, callback);
                    }
                } else {
                    getOrder(context, params, callback);
                }
            }
        });
    }

    /**
     * Converts the string map with HashUtils.str2obj before handing it to the channel's buy. The
     * channel's code and msg go straight to the callback.
     */
    final void channelBuy(Context context, HashMap<String, String> params, final PayCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start channelBuy");
        channelAPI.getIAppStatus().buy((Activity) context, HashUtils.str2obj(params), new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                BnLog.easyLog("ChannelAdapter", "channelBuy result, the code is: " + code);
                String msg = jsonObject == null ? "" : jsonObject.opt("msg") == null ? "" : String.valueOf(jsonObject.opt("msg"));
                callback.finish(code, msg);
            }
        });
    }

    /**
     * Pays through BnPaySDK and forwards its code and message unchanged.
     */
    private void bnBuy(Context context, HashMap<String, String> params, final PayCallBack callback) {
        BnLog.easyLog("ChannelAdapter", "start bnBuy");
        BnPaySDK.getInstance().pay(params, new BnPaySDK.OnPayResultListener() {

            @Override
            public void finish(int code, String message) {
                BnLog.easyLog("ChannelAdapter", "bnBuy result, the code is: " + code);
                callback.finish(code, message);
            }
        });
    }

    /**
     * Shows a loading dialog that is dismissed first thing in the result. Code 1 buys through the
     * channel with the order values returned by the server, not the original params. Code 2 shows
     * an error dialog and reports 33 only when that dialog is dismissed. Any other code reports 33
     * at once.
     */
    private void getOrder(final Context context, final HashMap<String, String> params, final PayCallBack back) {
        BnLoadingDialog.getInstance().show(context, "正在获取订单信息");
        BuyModel buyModel = new BuyModel();
        buyModel.getOrder(params, new BuyModel.GetOrderResult() {

            @Override
            public void finish(HashMap<String, String> values, int code, final String msg) {
                BnLog.easyLog("ChannelAdapter", "the getOrder result is: " + code + "   " + msg);
                BnLoadingDialog.getInstance().dismiss();
                if (code == 1) {
                    channelBuy(context, values, back);
                } else if (code == 2) {
                    // The dialog is shown on the loginContext Activity's fragment manager.
                    final ErrorDialogFragment dialog = ErrorDialogFragment.newInstance();
                    if (!dialog.isAdded()) {
                        dialog.setContent(msg);
                        dialog.setDismissListener(new InitDismissListener() {

                            @Override
                            public void dismiss() {
                                back.finish(33, msg);
                            }
                        });
                        dialog.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "login_error_dialog");
                    }
                } else {
                    back.finish(33, msg);
                }
            }

        });
    }

    @Override
    public void createRoleInfo(HashMap<String, Object> params) {
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> params) {
        // Both role methods pass the params map through unchanged, using the loginContext
        // Activity.
        channelAPI.getIAppsUpdate().onLoginRoleInfo((Activity) BnSdkStateManager.getInstance().loginContext, params);
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> params) {
        channelAPI.getIAppsUpdate().onUpdateRoleInfo((Activity) BnSdkStateManager.getInstance().loginContext, params);
    }

    @Override
    public void exitGame(final Context context, final ExitGameCallBack callback) {
        channelAPI.getIAppStatus().exit((Activity) context, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject jsonObject) {
                // 28: the channel has no exit dialog of its own, so show one here
                if (code == 28) {
                    exitGameHintFormChannel(context, callback);
                } else {
                    callback.finish();
                }
            }
        });
    }
    
    /**
     * Posts to the main Looper so the dialog can be built from a channel callback thread. Only
     * "exit game" calls back.finish. The other button just closes the dialog, and the callback is
     * never called.
     */
    private void exitGameHintFormChannel(final Context context, final ExitGameCallBack back) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {

                @Override
                public void run() {
                    new AlertDialog.Builder(context).setTitle("系统提示").setMessage("请确认是否要退出游戏！")
                            .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    back.finish();
                                }

                            }).setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }

                            }).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFloat() {
    }

    @Override
    public void closeFloat() {
    }

    @Override
    public void onCreate(Activity activity) {
        channelAPI.getIAppStatus().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        channelAPI.getIAppStatus().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channelAPI.getIAppStatus().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        channelAPI.getIAppStatus().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        channelAPI.getIAppStatus().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        channelAPI.getIAppStatus().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        channelAPI.getIAppStatus().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelAPI.getIAppStatus().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        channelAPI.getIAppStatus().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelAPI.getIAppStatus().onActivityResult(activity, requestCode, resultCode, data);
    }

}
