/*
 * Routes a game's SDK calls through one shared instance to a swappable channel implementation, and
 * adds startup dialogs, statistics and advert reporting around those calls. Initialization first
 * runs local setup. A remote init request follows, and its response sets the screen orientation,
 * may replace the channel, and can show update and board dialogs before the channel itself
 * initializes. A lifeCycle counter in BnSdkStateManager is shared by all methods and gates the
 * flow: 1 after channel init, 2 after channel login, 3 after loginRsp accepts the server data,
 * back to 1 on logout and 0 on exit. Payment, role and activity lifecycle calls are checked
 * against that counter and then forwarded to the channel.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.google.gson.Gson;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.LoginVerificationEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.StatisticsKicksHelper;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.ui.BoardDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.UpdateDialogFragment;
import com.jaltano.sdk.ui.widget.BuglyUtils;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.LogcatManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SdkUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the game-facing SDK, the SDK info getters, the activity lifecycle hooks and the
 * finish-application listener in one object; FinishApplicationManager receives this instance as
 * its listener during init.
 */
public class IBnSdk implements BnSDK, BnSDK.SdkInfoProvider, BnSDK.SdkLifecycleListener, FinishApplicationManager.OnFinishApplicationListener {

    /**
     * Created eagerly when the class initializes, so the constructor, and with it the first
     * channel lookup, runs once.
     */
    public static final IBnSdk mSdk = new IBnSdk();
    /**
     * Static so getChannelSdk can expose it. It starts as the channel from
     * ChannelSdkManager.newInstance and is replaced only when the init response asks for a channel
     * switch; after that, every forwarded call goes to the new channel.
     */
    private static ChannelSdk channelSdk;

    private IBnSdk() {
        channelSdk = ChannelSdkManager.newInstance();
    }

    public static IBnSdk getInstance() {
        return mSdk;
    }

    /**
     * Returns whichever channel is current at call time, so a reference taken before the init
     * response can differ from one taken after switchChannel replaced it.
     */
    public static BnSDK getChannelSdk() {
        return channelSdk;
    }

    /**
     * Stores the context and callback before the repeat check, so a repeated call still replaces
     * them and receives code 65 on the new callback; lifeCycle only becomes positive once the
     * channel init result arrives. A non-Activity context is logged but accepted, even though the
     * update and board dialogs later cast it to Activity.
     */
    @Override
    public void init(Context initContext, int orientation, InitCallBack mInitCallBack) {
        BnSdkStateManager.getInstance().initContext = initContext;
        BnSdkStateManager.getInstance().mInitCallBack = mInitCallBack;
        if (!(initContext instanceof Activity)) {
            BnLog.easyErrorLog("IBnSdk", "init the context can not instanceof Activity");
        }

        if (BnSdkStateManager.getInstance().lifeCycle > 0 && BnSdkStateManager.getInstance().mInitCallBack != null) {
            BnSdkStateManager.getInstance().mInitCallBack.result(65, "当前已经进行过初始化");
            return;
        }
        initTemplate(orientation);
    }

    @Override
    public void showFloat() {
        channelSdk.showFloat();
    }

    @Override
    public void closeFloat() {
        channelSdk.closeFloat();
    }

    /**
     * 初始化模版
     */
    private void initTemplate(int orientation) {
        // Runs the local setup steps in a fixed sequence and ends with initShellData, whose
        // asynchronous response drives the rest of initialization.
        Context initContext = BnSdkStateManager.getInstance().initContext;

        LogcatManager.init(true);
        ToastUtils.init(initContext.getApplicationContext());

        SharePreUtils.init(initContext.getApplicationContext());

        ManifestUtils.init(initContext.getApplicationContext());

        initSdkManager(orientation);

        DeviceInfoManager.init(initContext);

        initDialogManager();

        AdvertSDK.getInstance().init(BnSdkStateManager.getInstance().initContext);

        FinishApplicationManager.getInstance().init(initContext, this);

        BuglyUtils.init(initContext.getApplicationContext());

        BnLog.init();

        initShellData();
    }

    /**
     * SDK参数初始化
     */
    private void initSdkManager(int orientation) {
        // When the configuration is incomplete the caller gets code 65 and the orientation and
        // ADID steps are skipped; initTemplate still continues with the steps after this call.
        if (!SdkManager.getInstance().initData()) {
            if (BnSdkStateManager.getInstance().mInitCallBack != null) {
                BnSdkStateManager.getInstance().mInitCallBack.result(65, "初始化失败，配置参数不完整");
            }
            return;
        }
        // The orientation passed to init is stored first; switchOrientation may overwrite it once
        // the init response arrives.
        SdkManager.getInstance().setOrientation(orientation);
        SdkManager.getInstance().getADID(BnSdkStateManager.getInstance().initContext.getApplicationContext());
    }

    private void initDialogManager() {
        BnDialogFragmentManager.getInstance().init();
    }

    /**
     * 外壳参数初始化
     */
    private void initShellData() {
        BnSdkData.getInstance().init();
        // The callback receives null when the request yields no entity; everything from here until
        // channelInit happens inside this callback.
        new MainModel().requestInitData(new MainModel.InitCallBack() {
            @Override
            public void finish(InitEntity entity, String msg) {
                boolean isNoNetwork = entity == null;
                BnLog.easyLog("IBnSdk", "init request finish , result is null ? " + isNoNetwork);

                // Uses the raw response, so a null entity, an empty orientation, or any value
                // other than 0 or 1 keeps the orientation that was given to init.
                switchOrientation(entity);

                // Statistics start on every response, including a null one, and before any
                // defaults are filled in.
                initStatics();

                // 如果entity为空，走默认数据
                InitEntity initEntity = BnDefaultDataUtils.judgeInitEntity(entity);
                // From here on initEntity is treated as non-null, since judgeInitEntity
                // substitutes default data for a null response.
                BnSdkData.getInstance().setInitData(initEntity);

                // Reads the switch flag from initEntity, so without a network response the default
                // data decides the channel.
                switchChannel(initEntity.sw_bn);

                // Without a network response the update and board dialogs are skipped and the
                // channel initializes at once. Otherwise channelInit runs only after the dialog
                // chain in showUpdate and showBoard lets it through.
                if (!isNoNetwork) {
                    showUpdate(initEntity);
                } else {
                    channelInit();
                }
            }
        });
    }

    /**
     * 根据方向策略设置横竖屏
     */
    public void switchOrientation(InitEntity entity) {
        // For example, orientation 0 gives SCREEN_ORIENTATION_SENSOR_LANDSCAPE and 1 gives
        // SCREEN_ORIENTATION_SENSOR_PORTRAIT; a null entity or an empty orientation returns before
        // anything changes.
        if (entity == null || StringUtils.isEmpty(entity.orientation)) {
            return;
        }
        if ("0".equals(entity.orientation)) {
            SdkManager.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("1".equals(entity.orientation)) {
            SdkManager.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * 切换渠道
     */
    private void switchChannel(String swBn) {
        // Only the exact string 1 attempts a switch; any other value, null included, reports no
        // switch to SdkManager.
        if ("1".equals(swBn)) {
            // If switching returns null, the current channel stays and SdkManager is not told
            // about a switch.
            ChannelSdk switched = ChannelSdkManager.switchBnChannel();
            if (switched == null) {
                return;
            }
            channelSdk = switched;
            SdkManager.getInstance().switchChannel(true);
        } else {
            SdkManager.getInstance().switchChannel(false);
        }
    }

    /**
     * Calls run in this order: init, entryGame, retryTime, then startTime with an empty uid,
     * because no user is logged in at this point.
     */
    private void initStatics() {
        StatisticsSDK.getInstance().init();

        StatisticsSDK.getInstance().entryGame();
        StatisticsSDK.getInstance().retryTime();

        StatisticsSDK.getInstance().startTime("");
    }

    private void channelInit() {
        BnLog.easyLog("IBnSdk", "channel will init");
        // Passes the orientation from SdkManager, which by now holds the value given to init plus
        // any override from the init response.
        channelSdk.init(BnSdkStateManager.getInstance().initContext,
                SdkManager.getInstance().getSdkInfo().orientation, new InitCallBack() {
                    @Override
                    public void result(int code, String msg) {
                        // lifeCycle becomes 1 whatever code the channel reports, and this unlocks
                        // login, pay and role calls. The game's init callback then receives the
                        // channel's code and message unchanged.
                        BnSdkStateManager.getInstance().lifeCycle = 1;//初始化完成
                        BuglyUtils.queryId();
                        BnLog.easyLog("IBnSdk", "channel init finish: " + code + "   " + msg);
                        BnSdkStateManager.getInstance().mInitCallBack.result(code, msg);
                    }
                });
    }

    /**
     * Shows the update dialog only when update exists, its status is exactly 1 and its link is
     * non-empty; otherwise it moves straight on to the board check.
     */
    public void showUpdate(InitEntity entity) {
        if (entity.update == null || !"1".equals(entity.update.status) || StringUtils.isEmpty(entity.update.link)) {
            showBoard(entity);
            return;
        }
        update(entity);
    }

    private void showBoard(InitEntity entity) {
        // Uses the same rule as the update check: a board is shown only with status 1 and a
        // non-empty message, and otherwise channel initialization follows.
        if (entity.board == null || !"1".equals(entity.board.status) || StringUtils.isEmpty(entity.board.msg)) {
            afterInit();
            return;
        }
        board(entity);
    }

    /**
     * Single exit from the dialog chain; the non-blocking dismiss paths of both dialogs and the
     * no-dialog paths all end here.
     */
    private void afterInit() {
        channelInit();
    }

    private void update(final InitEntity entity) {
        BnLog.easyLog("IBnSdk", "update dialog will show");
        UpdateDialogFragment updateDialog = UpdateDialogFragment.newInstance();
        if (updateDialog.isAdded()) {
            return;
        }
        // Fills the dialog from the stored init data, which is the same initEntity that
        // initShellData stored.
        if (BnSdkData.getInstance().getInitData() != null) {
            updateDialog.setUpdateInfo(BnSdkData.getInstance().getInitData().update);
        }
        updateDialog.setDismissListener(new InitDismissListener() {
            @Override
            public void dismiss() {
                // update_type decides what dismissing does. Null or any value other than 1 moves
                // on to the board check; 1 ends the application, so init never reaches the
                // channel.
                if (entity.update.update_type == null) {
                    showBoard(entity);
                } else if ("1".equals(entity.update.update_type)) { //强制更新
                    FinishApplicationManager.getInstance().over(1);
                    // killGame takes an Activity; with any other context the process exits
                    // directly.
                    if (BnSdkStateManager.getInstance().initContext instanceof Activity) {
                        FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                    } else {
                        System.exit(0);
                    }
                } else {
                    showBoard(entity);
                }
            }
        });
        // Casts initContext to Activity, so this path requires init to have been given an
        // Activity.
        updateDialog.show(((Activity) BnSdkStateManager.getInstance().initContext).getFragmentManager(), "updata_dialog");
    }

    /**
     * Mirrors update for the board dialog: its dismiss listener ends the application when
     * board_type is 1 and otherwise continues to channel initialization.
     */
    private void board(final InitEntity entity) {
        BnLog.easyLog("IBnSdk", "board dialog will show");
        BoardDialogFragment boardDialog = BoardDialogFragment.newInstance();
        if (boardDialog.isAdded()) {
            return;
        }
        if (BnSdkData.getInstance().getInitData() != null) {
            boardDialog.setBoard(BnSdkData.getInstance().getInitData().board);
        }
        boardDialog.setDismissListener(new InitDismissListener() {
            @Override
            public void dismiss() {
                if (entity.board.board_type == null) {
                    afterInit();
                } else if ("1".equals(entity.board.board_type)) { //强制退出
                    FinishApplicationManager.getInstance().over(1);
                    if (BnSdkStateManager.getInstance().initContext instanceof Activity) {
                        FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().initContext);
                    } else {
                        System.exit(0);
                    }
                } else {
                    afterInit();
                }
            }
        });
        boardDialog.show(((Activity) BnSdkStateManager.getInstance().initContext).getFragmentManager(), "board_dialog");
    }

    /**
     * Stores the context and callback first, then takes loginlock; a call made while the lock is
     * held returns without any callback. The lock is released on the no-init failure, on a failed
     * logout, or when the channel login result arrives.
     */
    @Override
    public void login(Context context, LoginCallBack callBack) {
        BnSdkStateManager.getInstance().loginContext = context;
        BnSdkStateManager.getInstance().loginCallBack = callBack;

        //判断当前是否能登录
        if (BnSdkStateManager.getInstance().loginlock) {
            BnLog.easyErrorLog("IBnSdk", "now landing , so login lock");
            return;
        }
        BnSdkStateManager.getInstance().loginlock = true;

        // lifeCycle 0 means init has not finished or the game has exited, so the caller gets code
        // 1.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "login fail, no init");
            BnSdkStateManager.getInstance().loginCallBack.finish("", "", 1, "未进行初始化");
            BnSdkStateManager.getInstance().loginlock = false;
            return;
        }

        //当前如果已经登录，则注销再登
        if (BnSdkStateManager.getInstance().lifeCycle == 3) {
            BnLog.easyErrorLog("IBnSdk", "login fail, now is login , the lifeCycle = 3");
            // When already fully logged in, the session is logged out first. A new channel login
            // starts only if logout reports code 6; any other code is passed to the caller and the
            // lock is released.
            logout(new LoginCallBack() {
                @Override
                public void finish(String uid, String extra, int code, String msg) {
                    BnLog.easyLog("IBnSdk", "login result form lifeCycle==3, the result is:" + code);
                    if (code == 6) {
                        ChannnelLogin(context);
                    } else {
                        if (callBack != null) {
                            callBack.finish("", "", code, msg);
                        }
                        BnSdkStateManager.getInstance().loginlock = false;
                    }
                }
            });
        } else {
            ChannnelLogin(context);
        }
    }

    /**
     * Wraps the channel login with advert start and finish calls; the cast to Activity means login
     * needs an Activity context.
     */
    private void ChannnelLogin(final Context context) {
        AdvertSDK.getInstance().loginStart((Activity) context);
        BnLog.easyLog("IBnSdk", "channel login will start");
        channelSdk.login(context, new LoginCallBack() {
            @Override
            public void finish(String uid, String extra, int code, String msg) {
                BnLog.easyLog("IBnSdk", "channel login finish, the result is:" + code + "   " + msg);
                // lifeCycle 2 is set for any result code and only becomes 3 after loginRsp accepts
                // the server data. The stored loginCallBack is the one from the latest login call.
                BnSdkStateManager.getInstance().lifeCycle = 2;
                BnSdkStateManager.getInstance().loginlock = false;
                BnSdkStateManager.getInstance().loginCallBack.finish(uid, extra, code, msg);
                AdvertSDK.getInstance().loginFinish((Activity)context);
            }
        });
    }

    /**
     * Takes the server's login response from the game, then unwraps, validates and stores it
     * before handing it to the channel. Any failure on the way logs out through the stored
     * loginCallBack rather than answering the callback given here.
     */
    @Override
    public void loginRsp(String rspData, final LoginRspCallback callback) {
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "loginRsp fail, no init");
            callback.finish(8, "未进行初始化");
            return;
        }

        // An empty response gets no error callback; logout reports through loginCallBack instead.
        if (StringUtils.isEmpty(rspData)) {
            BnLog.easyErrorLog("IBnSdk", "loginRsp fail, the rspData is null");
            this.logout(BnSdkStateManager.getInstance().loginCallBack);
            return;
        }
        BnLog.easyLog("IBnSdk", "the login rsp data is received");

        //拿取外壳参数
        try {
            // Unwraps up to two envelopes: for {"content":{"data":{...}}}, rspData ends as the
            // text of the inner data object. A missing key leaves rspData unchanged, and the
            // unwrapped text is what setChannelData and the channel receive.
            JSONObject jsonObject = new JSONObject(rspData);
            if (jsonObject.has("content")) {
                rspData = jsonObject.optString("content");
            }
            jsonObject = new JSONObject(rspData);
            if (jsonObject.has("data")) {
                rspData = jsonObject.optString("data");
            }
            Gson gson = new Gson();
            LoginVerificationEntity entity = gson.fromJson(rspData, LoginVerificationEntity.class);
            // A response without an accessToken counts as a failed login.
            if (entity == null || StringUtils.isEmpty(entity.accessToken)) {
                BnLog.easyErrorLog("IBnSdk", "loginRsp fail, the token is null");
                this.logout(BnSdkStateManager.getInstance().loginCallBack);
                return;
            }

            // Stored before setChannelData, so the verified login data is kept even if later
            // parsing throws.
            BnSdkData.getInstance().setLoginVerifiData(entity);
            //-----------广告SDK------------------
            setAdvertUid(entity.userId);
            //-----------广告SDK------------------

            setChannelData(rspData, entity);
        } catch (Exception e) {
            BnLog.easyErrorLog("IBnSdk", "loginRsp analytic data error:" + e.getMessage());
            e.printStackTrace();
            BuglyUtils.crash(e);
            this.logout(BnSdkStateManager.getInstance().loginCallBack);
            return;
        }

        BnLog.easyLog("IBnSdk", "channel will loginRsp");
        // Passes the unwrapped text, not the original envelope.
        channelSdk.loginRsp(rspData, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                BnLog.easyLog("IBnSdk", "channel loginRsp result: " + code + "   " + msg);
                // Only code 7 answers the callback, advances lifeCycle to 3, and starts kick
                // checking and online timing. Any other code logs out and shows the channel's
                // message.
                if (code == 7) {

                    callback.finish(code, msg);
                    BnSdkStateManager.getInstance().lifeCycle = 3;

                    String uid = "";
                    // uid falls back to empty when no bnUid was parsed, as happens for the
                    // bingniao channel.
                    if (BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid())) {
                        uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
                    }
                    startKick(uid);
                    StatisticsSDK.getInstance().uploadTime(0, uid);
                } else {
                    if (BnSdkStateManager.getInstance().loginCallBack != null) {
                        logout(BnSdkStateManager.getInstance().loginCallBack);
                    }
                    ToastUtils.show(msg);
                }
            }
        });
    }


    private void setAdvertUid(String uid) {
        AdvertEntity advertEntity = new AdvertEntity();
        AdvertEntity.Login login = new AdvertEntity.Login();
        login.uid = uid;
        advertEntity.login = login;
        AdvertSDK.getInstance().setUid(advertEntity);
    }

    /**
     * Copies the token, channel uid and user id from the verified entity; a null sdkData throws
     * here and the caller's catch logs out. For channels other than bingniao, bnUid and username
     * are read from cData only when bnUid, bnUsername and bnPassword are all present; a malformed
     * cData is only printed.
     */
    private void setChannelData(String rspData, LoginVerificationEntity entity) throws Exception {
        // The entity is changed in place when one already exists; a newly created one is stored.
        ChannelLoginEntity channelLoginEntity = BnSdkData.getInstance().getChannelLoginEntity();
        if (channelLoginEntity == null) {
            channelLoginEntity = new ChannelLoginEntity();
            BnSdkData.getInstance().setChannelLoginEntity(channelLoginEntity);
        }
        channelLoginEntity.token = entity.accessToken;
        channelLoginEntity.setcUid(entity.sdkData.channelUid);
        channelLoginEntity.setUid(entity.userId);
        if (!"bingniao".equals(ChannelSdkManager.channelName)) {
            try {
                JSONObject jsonObject = new JSONObject(rspData);
                if (jsonObject.has("cData")) {
                    JSONObject data = jsonObject.getJSONObject("cData");
                    if (data.has("bnUid") && data.has("bnUsername") && data.has("bnPassword")) {
                        channelLoginEntity.setBnUid(data.getString("bnUid"));
                        channelLoginEntity.username = data.getString("bnUsername");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The kick listener logs out through the stored loginCallBack and shows a toast saying the
     * account is abnormal and asking the user to log in again.
     */
    private void startKick(String uid) {
        BnLog.easyLog("IBnSdk", "startKick form loginRsp");
        StatisticsSDK.getInstance().startKick(uid, new StatisticsKicksHelper.KickResultListener() {
            @Override
            public void onKick() {
                //账号异常
                logout(BnSdkStateManager.getInstance().loginCallBack);
                ToastUtils.show("账号异常，请重新登录");
            }
        });
    }

    /**
     * Rejects with code 22 unless lifeCycle is at least 2, meaning a channel login must have
     * finished. Open SDK dialogs are cleared first. For a fully verified session, kick checking,
     * online timing (reported with type 1) and periodic upload stop before the channel logs out.
     */
    @Override
    public void logout(final LoginCallBack callBack) {
        BnLog.easyLog("IBnSdk", "logout");
        if (BnSdkStateManager.getInstance().lifeCycle <= 1) {
            if (callBack != null) {
                callBack.finish("", "", 22, "当前未登录，无法注销");
            }
            return;
        }

        //关闭所有外壳窗口
        BnDialogFragmentManager.getInstance().clear();

        if (BnSdkStateManager.getInstance().lifeCycle == 3) {
            //关闭防沉迷
            StatisticsSDK.getInstance().closeKick();
            //关闭在线时长
            final String uid;
            if (BnSdkData.getInstance().getChannelLoginEntity() == null ||
                    StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid())) {
                uid = "";
            } else {
                uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
            }
            StatisticsSDK.getInstance().uploadTime(1, uid);
            //关闭周期上传
            StatisticsSDK.getInstance().closePeriod();
        }

        channelSdk.logout(new LoginCallBack() {
            @Override
            public void finish(String uid, String extra, int code, String msg) {
                // Returns to 1 whatever the channel's code, so login can run again; the caller
                // always gets an empty uid and extra.
                BnSdkStateManager.getInstance().lifeCycle = 1;
                if (callBack != null) {
                    callBack.finish("", "", code, msg);
                }
            }
        });
    }

    /**
     * Stores the pay context and callback before validation. Each rejection reports code 33 with
     * its own message, checked in this order: not initialized, not fully logged in (lifeCycle
     * below 3), missing fields, unparsable amount.
     */
    @Override
    public void onPay(final Context payContext, final HashMap<String, String> map, final PayCallBack payCallBack) {
        BnLog.easyLog("IBnSdk", "onPay the data:   " + map.toString());
        BnSdkStateManager.getInstance().payContext = payContext;
        BnSdkStateManager.getInstance().payCallBack = payCallBack;
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "pay fail, no init");
            payCallBack.finish(33, "未进行初始化");
            return;
        }

        if (BnSdkStateManager.getInstance().lifeCycle < 3) {
            BnLog.easyErrorLog("IBnSdk", "pay fail, no login");
            payCallBack.finish(33, "当前未登录，无法支付");
            return;
        }

        if (!judgePayData(map)) {
            BnLog.easyErrorLog("IBnSdk", "pay fail, have null params");
            payCallBack.finish(33, "订单参数缺失，支付失败");
            return;
        }

        // Rewrites amount in the caller's map, so statistics and the channel both receive the
        // truncated integer.
        if (!updataOrderData(map, payCallBack)) {
            payCallBack.finish(33, "订单金额错误，支付失败");
            return;
        }

        BnLog.easyLog("IBnSdk", "onPay the final data:   " + map.toString());

        StatisticsSDK.getInstance().uploadOrder(map);

        //-----------广告SDK------------------
        buyFromChannel(payContext, map, payCallBack);
    }

    private boolean judgePayData(HashMap<String, String> map) {
        try {
            // All fifteen keys must be present, but only cp_order_id, amount and notify_url must
            // be non-empty; the others may map to empty strings.
            if (map.containsKey("cp_order_id")
                    && map.containsKey("role_id")
                    && map.containsKey("role_name")
                    && map.containsKey("role_level")
                    && map.containsKey("vip_level")
                    && map.containsKey("server_id")
                    && map.containsKey("server_name")
                    && map.containsKey("amount")
                    && map.containsKey("product_count")
                    && map.containsKey("product_name")
                    && map.containsKey("product_type")
                    && map.containsKey("product_id")
                    && map.containsKey("desc")
                    && map.containsKey("rate")
                    && map.containsKey("notify_url")

                    && !StringUtils.isEmpty(map.get("cp_order_id"))
                    && !StringUtils.isEmpty(map.get("amount"))
                    && !StringUtils.isEmpty(map.get("notify_url"))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean updataOrderData(HashMap<String, String> map, PayCallBack payCallBack) {
        try {
            // Truncates toward zero: "12.9" becomes "12" and "-0.5" becomes "0". A non-numeric
            // amount throws, which returns false and rejects the order.
            final String amount = String.valueOf((int) Double.parseDouble(map.get("amount")));
             map.put("amount", amount);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Brackets the channel payment with advert buyStart and buyFinish. buyFinish runs for every
     * result code before the game's callback, and the context is cast to Activity.
     */
    private void buyFromChannel(final Context context, final HashMap<String, String> map, final PayCallBack payCallBack) {
        BnLog.easyLog("IBnSdk", "channel will pay");
        AdvertSDK.getInstance().buyStart((Activity)context);
        channelSdk.onPay(context, map, new PayCallBack() {
            @Override
            public void finish(int code, String msg) {
                // Only code 32 sends a purchase record to the advert SDK.
                if (code == 32) {
                    setBuyResultToAdvert(map, code);
                }
                AdvertSDK.getInstance().buyFinish((Activity)context);
                payCallBack.finish(code, msg);
            }
        });
    }

    private void setBuyResultToAdvert(HashMap<String, String> map, int code) {
        BnLog.easyLog("IBnSdk", "upload advert pay data is: " + map.toString());
        boolean isSuccess = code == 32;
        try {
            // Integer division of the already truncated amount: "1250" gives 12 and "99" gives 0.
            // A parse failure is only logged, so the payment result still reaches the game.
            final int amount = Integer.valueOf(map.get("amount")) / 100;
            AdvertEntity advertEntity = new AdvertEntity();
            AdvertEntity.Buy buy = new AdvertEntity.Buy();
            buy.productName = map.get("product_name");
            buy.productID = map.get("product_id");
            buy.buyPlatform = "默认";
            buy.isSuccess = isSuccess;
            buy.amount = amount;
            advertEntity.buy = buy;
            AdvertSDK.getInstance().buy(advertEntity);
        } catch (Exception e) {
            BnLog.easyErrorLog("IBnSdk", "pay result upload advert error：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Like the other role methods, it does nothing but log while lifeCycle is 0. Unlike
     * initRoleInfo and uploadRoleInfo, it sends nothing to statistics.
     */
    @Override
    public void createRoleInfo(final HashMap<String, Object> map) {
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "initRoleInfo fail, no init");
            return;
        }
        BnSdkData.getInstance().setUserInfo(map);
        channelSdk.createRoleInfo(map);
    }

    /**
     * Statistics receive the role with type GAME, and periodic upload starts before the channel is
     * told.
     */
    @Override
    public void initRoleInfo(HashMap<String, Object> map) {
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "initRoleInfo fail, no init");
            return;
        }
        BnSdkData.getInstance().setUserInfo(map);
        uploadRole(map, "GAME");
        StatisticsSDK.getInstance().startPeriod();
        channelSdk.initRoleInfo(map);
    }

    /**
     * Reports the role to statistics with type ROLEUPDATE before forwarding it to the channel.
     */
    @Override
    public void uploadRoleInfo(HashMap<String, Object> map) {
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            BnLog.easyErrorLog("IBnSdk", "initRoleInfo fail, no init");
            return;
        }
        BnSdkData.getInstance().setUserInfo(map);
        uploadRole(map, "ROLEUPDATE");
        channelSdk.uploadRoleInfo(map);
    }

    /**
     * Adds uid to the caller's map, so the channel call that follows also sees the uid key. An
     * empty uid is logged but still sent.
     */
    private void uploadRole(HashMap<String, Object> map, String type) {
        String uid;
        if (BnSdkData.getInstance().getChannelLoginEntity() == null) {
            uid = "";
        } else {
            uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
        }
        if (StringUtils.isEmpty(uid)) {
            BnLog.easyErrorLog("BnPlatformSdk", "uploadRole fail, the uid is null");
        }
        map.put("uid", uid);
        StatisticsSDK.getInstance().initRoleInfo(map, type);
    }

    /**
     * The channel decides whether the game exits; when it calls back,
     * FinishApplicationManager.over(1) runs before the game's callback.
     */
    @Override
    public void exitGame(Context exitContex, final ExitGameCallBack callBack) {
        BnSdkStateManager.getInstance().exitContex = exitContex;
        channelSdk.exitGame(exitContex, new ExitGameCallBack() {
            @Override
            public void finish() {
                FinishApplicationManager.getInstance().over(1);
                callBack.finish();
            }
        });
    }

    /**
     * Resets lifeCycle to 0 first, so the gated calls are refused afterwards even if the cleanup
     * below throws. All cleanup shares one try block, so one failure stops the remaining steps and
     * is only logged.
     */
    @Override
    public void onExitGame(int exitType) {
        BnSdkStateManager.getInstance().lifeCycle = 0;

        try {
            if (BnSdkStateManager.getInstance().exitContex instanceof Activity) {
                AdvertSDK.getInstance().exitGame((Activity) BnSdkStateManager.getInstance().exitContex);
            }

            // Timing ends only for a verified login; the cleanup below runs either way.
            if (BnSdkData.getInstance().getLoginVerifiData() != null) {
                String uid = BnSdkData.getInstance().getLoginVerifiData().userId;
                StatisticsSDK.getInstance().endTime(uid);
            }

            StatisticsSDK.getInstance().closeKick();

            StatisticsSDK.getInstance().closePeriod();

            //关闭所有窗口
            BnDialogFragmentManager.getInstance().clear();

            closeFloat();
        } catch (Exception e) {
            BnLog.easyErrorLog("IBnSdk", "exit game clean data error: " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * sdkLifeCycle records the latest hook as a string. onRestart does not update it, and
     * onDestroy sets it only after the channel call returns.
     */
    @Override
    public void onCreate(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onCreate";
        channelSdk.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStart";
        channelSdk.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channelSdk.onRestart(activity);
    }

    /**
     * Foreground return handling runs only when onStop earlier marked the app as backgrounded and
     * it is now in the foreground again, so ordinary resumes skip it.
     */
    @Override
    public void onResume(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onResume";
        channelSdk.onResume(activity);
        AdvertSDK.getInstance().onResume(activity);


        //-----------主动埋点----------
        if (BnSdkStateManager.getInstance().isBackground &&
                SdkUtils.isAppOnForeground(activity)) {
            BnLog.easyLog("IBnSdk", "inter page from Back-stage");
            BnSdkStateManager.getInstance().isBackground = false;
            String uid = "";
            if (BnSdkData.getInstance().getChannelLoginEntity() != null &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid())) {

                uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
            }

            StatisticsSDK.getInstance().startTime(uid);
            if (BnSdkStateManager.getInstance().lifeCycle == 3) {
                // A nonzero kickState resumes the existing kick check; otherwise a new check
                // starts, but only if a bnUid is known.
                if (BnSdkStateManager.getInstance().kickState != 0) {
                    StatisticsSDK.getInstance().replaceKick();
                } else {
                    //开启防沉迷
                    if (!StringUtils.isEmpty(uid)) {
                        startKick(uid);
                    }
                }
            }
            // Pairs with stopPeriod in onStop.
            StatisticsSDK.getInstance().reStartPeriod();
        }
    }

    @Override
    public void onPause(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onPause";
        channelSdk.onPause(activity);
        AdvertSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStop";
        channelSdk.onStop(activity);

        // Entering the background stops timing, kick checks and periodic upload; onResume restarts
        // them because isBackground is set here.
        if (!SdkUtils.isAppOnForeground(activity)) {
            BnLog.easyLog("IBnSdk", "into Back-stage");
            BnSdkStateManager.getInstance().isBackground = true;
            String uid = "";
            if (BnSdkData.getInstance().getChannelLoginEntity() != null &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getBnUid())) {

                uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();
            }
            StatisticsSDK.getInstance().endTime(uid);
            StatisticsSDK.getInstance().stopKick();
            StatisticsSDK.getInstance().stopPeriod();
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        channelSdk.onDestroy(activity);
        BnSdkStateManager.getInstance().sdkLifeCycle = "onDestroy";
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelSdk.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean focus) {
        // Only this hook checks channelSdk for null; the other hooks call it directly.
        if (channelSdk != null) {
            channelSdk.onWindowFocusChanged(activity, focus);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The ids come from the SdkManager configuration that initData loads during init.
     */
    @Override
    public String getGameID() {
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    @Override
    public String getChannelID() {
        return SdkManager.getInstance().getSdkInfo().channelId;
    }

    @Override
    public String getAppID() {
        return SdkManager.getInstance().getSdkInfo().appId;
    }

    /**
     * Reflects any orientation override from the init response, not only the value passed to init.
     */
    @Override
    public int getOrientation() {
        return SdkManager.getInstance().getSdkInfo().orientation;
    }
}
