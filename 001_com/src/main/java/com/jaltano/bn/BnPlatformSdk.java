/*
 * Connects the game to the BN platform as a channel: init prepares local data, registers a
 * listener that hides the float while SDK dialogs are open, and preloads the exit-ad picture.
 * Login goes through LoginSDK and stores a ChannelLoginEntity; loginRsp then, on code 7, shows the
 * float and fetches account info. Account info feeds real-name verification, and after that the
 * binding-phone prompt. State is shared through the BnSdkData and BnSdkStateManager singletons,
 * whose loginContext is used for dialogs and the float. Login reports status 1 without init data
 * in BnSdkData, and loginRsp needs the login verification data that a login stores.
 */
package com.jaltano.bn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.ui.BindPhoneDialogFragment;
import com.jaltano.bn.ui.widget.BnLoginSuccessTipsToast;
import com.jaltano.bn.utils.BindingPhoneHintHelper;
import com.jaltano.bn.utils.ChannelDataMoveUtils;
import com.jaltano.bn.utils.VerifNameLimitHelper;
import com.jaltano.bn.utils.VerifyNameHelper;
import com.jaltano.bn.utils.VerifyNameManager;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.bnpay.BnPaySDK;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ExitGameDialogFragment;
import com.jaltano.sdk.ui.OnBindingPhoneDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.ui.widget.BuglyUtils;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

public class BnPlatformSdk extends ChannelSdk implements FloatWindowManager.FloatActionListener {

    /**
     * Created lazily by showFloat and set back to null by closeFloat, so any code that reads it,
     * including the dialog listener, must expect null.
     */
    private FloatWindowManager floatWindowManager;

    @Override
    public void init(final Context context, int versionCode, final InitCallBack callBack) {
        // Copies the manifest flag into the SDK info before anything else runs.
        BnPlatformSdkManager.initData();
        UserInfoService.setContext(context.getApplicationContext());
        UserInfoService.updateDBdata();
        // The channel data move runs only while isMove reports false, so later inits skip it.
        if (!ChannelDataMoveUtils.isMove()) {
            ChannelDataMoveUtils.moveCDataToNative();
        }
        // Keeps the float from covering SDK dialogs. Show hides the float only when a manager and
        // view exist, the view is added and not already detached. Dismiss restores it only in the
        // opposite detached state, so the two calls pair up.
        BnDialogFragmentManager.getInstance().setOnDialogActionListener(new BnDialogFragmentManager.OnDialogActionListener() {
            @Override
            public void onDialogShow(String tag) {
                BnLog.easyLog("UnionSDK-DialogManager", "dialogFragment show ,the tag is:" + tag);
                if (floatWindowManager == null) {
                    return;
                }
                if (floatWindowManager.getFloatView() == null) {
                    return;
                }
                if (!floatWindowManager.getIsAdd()) {
                    return;
                }
                if (floatWindowManager.getFloatView().isDetached()) {
                    return;
                }
                floatWindowManager.getFloatView().hide();
            }

            @Override
            public void onDialogDismiss(String tag) {
                BnLog.easyLog("UnionSDK-DialogManager", "dialogFragment dissmiss ,the tag is:" + tag);
                if (floatWindowManager == null) {
                    return;
                }
                if (floatWindowManager.getFloatView() == null) {
                    return;
                }
                if (!floatWindowManager.getIsAdd()) {
                    return;
                }
                if (!floatWindowManager.getFloatView().isDetached()) {
                    return;
                }
                floatWindowManager.getFloatView().makeVisible();
            }
        });
        loadExitGamePic(context);
        // Reports code 64 right away; the exit picture download started above finishes later in
        // its own callback.
        callBack.result(64, "初始化成功");
    }

    /**
     * Caches the exit-ad picture in the "exit" folder under the MD5 of its URL. Files are scanned
     * in order: each non-matching file is deleted until a match is found and reused, and files
     * after the match are kept. For example, [old.png, md5(img)] deletes old.png and reuses the
     * second file. With no match, a download starts and its path is stored when it completes.
     */
    private void loadExitGamePic(Context context) {
        BnLog.easyLog("BnPlatformSdk", "will load exitgame pic");
        InitEntity initData = BnSdkData.getInstance().getInitData();
        if (initData == null) {
            return;
        }
        if (initData.exit_ad == null) {
            return;
        }
        // Only status "1" turns the exit ad on; a missing exit_ad or empty img also skips loading.
        if (!"1".equals(initData.exit_ad.status)) {
            return;
        }
        if (StringUtils.isEmpty(initData.exit_ad.img)) {
            return;
        }
        String outPath = BnFileUtils.getOutsideFilePath(context, "exit");
        File file = new File(outPath);
        // listFiles returns null when the folder is missing or cannot be read: then there is
        // nothing to match or delete.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().equals(HashUtils.md5(initData.exit_ad.img))) {
                BnLog.easyLog("BnPlatformSdk", "loadExitGamePic native has pic");
                BnSdkData.getInstance().setExitGamePicPath(files[i].getAbsolutePath());
                return;
            }
            boolean res = files[i].delete();
            BnLog.easyLog("BnPlatformSdk", "loadExitGamePic remove old pic:" + files[i] + "    the result is: " + res);
        }
        BnLog.easyLog("BnPlatformSdk", "loadExitGamePic start download pic");
        MainModel model = new MainModel();
        // Until this callback fires, the stored exit picture path keeps its previous value.
        model.downloadExitGamePic(context, initData.exit_ad.img, new MainModel.ExitGamePicCallBack() {
            @Override
            public void finish(String path) {
                BnLog.easyLog("BnPlatformSdk", "loadExitGamePic finsh download pic and pic-path is:" + path);
                BnSdkData.getInstance().setExitGamePicPath(path);
            }
        });
    }

    @Override
    public void login(final Context context, final LoginCallBack callBack) {
        // Without init data, login fails with status 1 and LoginSDK is never called.
        if (BnSdkData.getInstance().getInitData() == null) {
            callBack.finish("", "", 1, " 获取初始化数据失败");
            return;
        }
        LoginSDK.getInstance().init(context);
        LoginSDK.getInstance().login(BnSdkData.getInstance().getInitData().auto_reg, new LoginSDK.LoginListener() {
            @Override
            public void onLogin(SqlDataEntity dataEntity, int status, String msg) {
                BnLog.easyLog("BnPlatformSdk", "login finish, the result is:" + status + "   " + msg);
                // A null entity gives a null authorize code and stores no channel entity, but the
                // game callback still receives the status and message.
                String authorizeCode = dataEntity == null ? null : dataEntity.authorize_code;
                // Must run before showLoginSuccessTips, which reads the username from the stored
                // channel login entity.
                setChannelLoginData(dataEntity);
                BuglyUtils.login();
                showLoginSuccessTips(context, status);
                callBack.finish(authorizeCode, "bn", status, msg);
            }
        });
    }

    /**
     * The platform authorize_code doubles as the channel sid; a null entity leaves the previously
     * stored entity in place.
     */
    public void setChannelLoginData(SqlDataEntity dataEntity) {
        if (dataEntity == null) {
            return;
        }
        ChannelLoginEntity entity = new ChannelLoginEntity();
        entity.username = dataEntity.username;
        entity.sid = dataEntity.authorize_code;
        entity.setUid(dataEntity.user_id);
        BnSdkData.getInstance().setChannelLoginEntity(entity);
    }

    private void showLoginSuccessTips(Context context, int status) {
        // The welcome toast appears only for status 0 and a non-empty stored username.
        if (status != 0) {
            return;
        }
        if (BnSdkData.getInstance().getChannelLoginEntity() == null) {
            return;
        }
        if (StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)) {
            return;
        }
        BnLoginSuccessTipsToast toast = new BnLoginSuccessTipsToast();
        toast.show(context, "登录成功，" + BnSdkData.getInstance().getChannelLoginEntity().username + " 欢迎回来", 1500);
    }

    @Override
    public void loginRsp(String dataSign, final LoginRspCallback callback) {
        // Any exception here, such as missing login verification data, is logged and turned into
        // an SDK logout that uses the stored login callback.
        try {
            String localSign = BnSdkData.getInstance().getLoginVerifiData().accessToken;
            LoginSDK.getInstance().loginRsp(localSign, new LoginSDK.StatusCallback() {
                @Override
                public void onStatus(int errorcode, String msg) {
                    BnLog.easyLog("BnPlatformSdk", "loginRsp result:" + errorcode + "     " + msg);
                    // The game callback runs first; only code 7 then starts the float and the
                    // account-info fetch.
                    callback.finish(errorcode, msg);
                    if (errorcode == 7) {
                        showFloat();
                        getUserInfo();
                    }
                }
            });
        } catch (Exception e) {
            BnLog.easyErrorLog("BnPlatformSdk", "loginRsp error:" + e.getMessage());
            e.printStackTrace();
            IBnSdk.getInstance().logout(BnSdkStateManager.getInstance().loginCallBack);
        }
    }

    /**
     * Reads username and token from LoginSDK's login data, so it runs only after a login. The
     * account info is stored even when null, and a non-null phone is pushed back to LoginSDK.
     * Without init data or is_verify, it goes straight to the binding prompt; otherwise name
     * verification runs first. Its exitGame path logs out, ends the app through the login Activity
     * or System.exit, and its finish path leads on to the binding prompt.
     */
    private void getUserInfo() {
        MainModel model = new MainModel();
        String username = LoginSDK.getInstance().getLoginData().username;
        String token = LoginSDK.getInstance().getLoginData().token;
        BnLog.easyLog("BnPlatformSdk", "start get user info after loginRsp");
        model.getUserInfo(username, token, new MainModel.UserInfoCallBack() {
            @Override
            public void finish(AccountInfoEntity accountInfo) {
                BnSdkData.getInstance().setAccountInfo(accountInfo);
                if (accountInfo != null) {
                    LoginSDK.getInstance().updatePhone(accountInfo.tel_num);
                }
                if (BnSdkData.getInstance().getInitData() == null || BnSdkData.getInstance().getInitData().is_verify == null) {
                    showBindingHintDialog();
                } else {
                    BnLog.easyLog("BnPlatformSdk", "will verifyName after loginRsp");
                    VerifyNameHelper helper = new VerifyNameHelper(BnSdkData.getInstance().getInitData().is_verify.open);
                    helper.setOnVerifyNameHelperListener(new VerifyNameHelper.OnVerifyNameHelperListener() {
                        @Override
                        public void exitGame() {
                            // A null callback is accepted because logout checks for null before
                            // reporting.
                            BnPlatformSdk.this.logout(null);
                            FinishApplicationManager.getInstance().over(1);
                            if (BnSdkStateManager.getInstance().loginContext instanceof Activity) {
                                FinishApplicationManager.getInstance().killGame((Activity) BnSdkStateManager.getInstance().loginContext);
                            } else {
                                System.exit(0);
                            }
                        }

                        @Override
                        public void finish() {
                            showBindingHintDialog();
                        }
                    });
                    helper.verifyStart();
                }
            }
        });
    }

    /**
     * Takes one of three branches. With no username, it continues at once. With a bound phone, it
     * clears the stored hint record for that user. Otherwise it prompts, unless the login HTTP
     * result type is 1 or isBindingPhone returns false. On the prompt, clickRight records the user
     * through setIsHintAgain and continues, while clickLeft opens the binding dialog.
     */
    final void showBindingHintDialog() {
        BnLog.easyLog("BnPlatformSdk", "will bindingPhone after loginRsp");
        if (LoginSDK.getInstance().getLoginData() == null || StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            BnLog.easyErrorLog("BnPlatformSdk", "the username is null");
            afterLoginRsp();
        } else if (BnSdkData.getInstance().getAccountInfo() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
            if (LoginSDK.getInstance().getLoginData() == null || StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
                return;
            }
            BindingPhoneHintHelper.clear(LoginSDK.getInstance().getLoginData().username);
        } else {
            BnLog.easyLog("BnPlatformSdk", "binding phone will show");
            boolean isHint = BindingPhoneHintHelper.isBindingPhone(LoginSDK.getInstance().getLoginData().username);
            if (BnSdkStateManager.getInstance().getLoginHttpResultType() == 1 || !isHint) {
                afterLoginRsp();
            } else {
                final BnHintDialog hintDialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);
                hintDialog.setData("当前账号未绑定手机，为了您的账号安全，请及时进行绑定。", "立即绑定", "下次再说");
                hintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {
                    @Override
                    public void clickRight() {
                        hintDialog.dissmiss();
                        BindingPhoneHintHelper.setIsHintAgain(LoginSDK.getInstance().getLoginData().username);
                        afterLoginRsp();
                    }

                    @Override
                    public void clickLeft() {
                        hintDialog.dissmiss();
                        bindingPhone();
                    }
                });
                hintDialog.show();
            }
        }
    }

    /**
     * Casts loginContext to Activity, so it needs an Activity as the login context; closing the
     * dialog continues the post-login flow.
     */
    private void bindingPhone() {
        BnLog.easyLog("BnPlatformSdk", "show binding phone dialog");
        BindPhoneDialogFragment bindPhoneDialog = BindPhoneDialogFragment.newInstance();
        if (bindPhoneDialog.isAdded()) {
            return;
        }
        bindPhoneDialog.setDismissListener(new OnBindingPhoneDismissListener() {
            @Override
            public void dismiss() {
                afterLoginRsp();
            }
        });
        bindPhoneDialog.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "bingding_phone_dialog");
    }

    private void afterLoginRsp() {
    }

    @Override
    public void logout(final LoginCallBack callBack) {
        BnLog.easyLog("BnPlatformSdk", "logout, the lifeCycle is: " + BnSdkStateManager.getInstance().lifeCycle);
        // The float is closed and the verification timer stopped only when lifeCycle equals 3.
        if (BnSdkStateManager.getInstance().lifeCycle == 3) {
            closeFloat();
            VerifyNameManager.getInstance().stopTime();
        }
        // Stored SDK data is cleared whatever code LoginSDK returns, and the caller always gets
        // status 6 with empty code and channel.
        LoginSDK.getInstance().loginOut(new LoginSDK.StatusCallback() {
            @Override
            public void onStatus(int code, String msg) {
                BnSdkData.getInstance().loginOut();
                if (callBack != null) {
                    callBack.finish("", "", 6, msg);
                }
            }
        });
    }

    @Override
    public void onPay(final Context context, final HashMap<String, String> params, final PayCallBack payCallBack) {
        // Throws if init data is null. Open "0" skips the limit check; otherwise, and without
        // is_verify, only a limit result of 1 allows payment, and any other result fails with -1.
        InitEntity.Verify verify = BnSdkData.getInstance().getInitData().is_verify;
        if (verify != null && "0".equals(verify.open)) {
            buyFromBn(params, payCallBack);
        } else {
            BnLog.easyLog("BnPlatformSdk", "will verifname from Pay");
            final VerifNameLimitHelper helper = new VerifNameLimitHelper(context, params);
            helper.setOnVerifNameHelperListener(new VerifNameLimitHelper.OnVerifNameHelperListener() {
                @Override
                public void onLimitResultListener(int result, String message) {
                    if (result == 1) {
                        buyFromBn(params, payCallBack);
                    } else {
                        payCallBack.finish(-1, message);
                    }
                }
            });
            helper.getLimitResult();
        }
    }

    /**
     * Passes the pay result code and message through unchanged.
     */
    private void buyFromBn(HashMap<String, String> params, final PayCallBack payCallBack) {
        BnPaySDK.getInstance().pay(params, new BnPaySDK.OnPayResultListener() {
            @Override
            public void finish(int code, String message) {
                BnLog.easyLog("BnPlatformSdk", "payResult:" + code + "    " + message);
                payCallBack.finish(code, message);
            }
        });
    }

    /**
     * Needs an Activity context for the fragment manager; exit data is loaded only when init data
     * exists. Confirming stops the verification timer before the game callback.
     */
    @Override
    public void exitGame(Context context, final ExitGameCallBack callBack) {
        ExitGameDialogFragment dialogFragment = ExitGameDialogFragment.newInstance();
        if (dialogFragment.isAdded()) {
            return;
        }
        if (BnSdkData.getInstance().getInitData() != null) {
            dialogFragment.loadExitData();
        }
        dialogFragment.setOnActionListener(new ExitGameDialogFragment.onActionListener() {
            @Override
            public void exitGame() {
                VerifyNameManager.getInstance().stopTime();
                callBack.finish();
            }
        });
        dialogFragment.show(((Activity) context).getFragmentManager(), "user_agreement_dialog");
    }

    //==========================CALL BACK==================================================================================

    @Override
    public void onResume(Activity activity) {
        // Refreshes the float view only once showFloat has created the manager.
        if (floatWindowManager != null) {
            floatWindowManager.UpdateFloatView();
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void createRoleInfo(HashMap<String, Object> map) {

    }

    @Override
    public void initRoleInfo(HashMap<String, Object> map) {
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> map) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    //==========================FLOAT=======================================================================================

    @Override
    public void showFloat() {
        BnLog.easyLog("BnPlatformSdk", "float will show");
        if (floatWindowManager == null) {
            floatWindowManager = new FloatWindowManager();
            floatWindowManager.setOnActionListener(this);
        }
        if (BnSdkData.getInstance() == null || BnSdkData.getInstance().getInitData() == null || "0".equals(BnSdkData.getInstance().getInitData().is_float_show)) {
            return;
        }
        final Context loginContext = BnSdkStateManager.getInstance().loginContext;
        if (loginContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BnLog.easyLog("BnPlatformSdk", "show float");
                if (floatWindowManager != null) {
                    floatWindowManager.show(loginContext);
                }
            }
        });
    }

    @Override
    public void closeFloat() {
        BnLog.easyLog("BnPlatformSdk", "float will close");
        if (floatWindowManager != null) {
            floatWindowManager.remove();
        }
        // Nulling the field makes the next showFloat build a fresh manager and makes the dialog
        // listener return early.
        floatWindowManager = null;
    }

    /**
     * Handles logout requested from the float. Status 6, which logout always reports, shows the
     * float's own message; any other status shows the logout message. The result is then forwarded
     * to the stored login callback.
     */
    @Override
    public void onLoginOut(final String msg) {
        BnLog.easyLog("BnPlatformSdk", "logout from floatDetails");
        IBnSdk.getInstance().logout(new LoginCallBack() {
            @Override
            public void finish(String authorizeCode, String channel, int status, String logoutMsg) {
                if (status == 6) {
                    ToastUtils.show(msg);
                } else {
                    ToastUtils.show(logoutMsg);
                }
                BnSdkStateManager.getInstance().loginCallBack.finish(authorizeCode, channel, status, logoutMsg);
            }
        });
    }

    @Override
    public void onFloatUpdatePhone(AccountInfoEntity ent) {
        BnLog.easyLog("BnPlatformSdk", "update phone from floatDetails");
        if (ent == null) {
            return;
        }
        // The phone is pushed to LoginSDK even when empty; the hint record is cleared only for a
        // non-empty phone and a known username.
        LoginSDK.getInstance().updatePhone(ent.tel_num);
        if (StringUtils.isEmpty(ent.tel_num)) {
            return;
        }
        if (LoginSDK.getInstance().getLoginData() == null || StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            return;
        }
        BindingPhoneHintHelper.clear(LoginSDK.getInstance().getLoginData().username);
    }
}
