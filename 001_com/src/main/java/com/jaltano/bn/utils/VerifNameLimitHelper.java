/*
 * Asks the server whether a payment order must pass a real-name check, and reports the outcome to
 * the listener as 1 for pass or 2 for failure. When the reply sets showAuth to "1", a dialog opens
 * on the login activity, and its dismiss result goes to afterLimit; without a dialog, afterLimit
 * gets 0. With limitPay "1", only a dialog result of 1 passes, and it also stops the timer in
 * VerifyNameManager; with any other limitPay, every result passes. The listener must be set before
 * the server reply arrives, or the result is dropped.
 */
package com.jaltano.bn.utils;

import android.app.Activity;
import android.content.Context;

import com.jaltano.bn.entity.VerifyNameLimitEntity;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.ui.VerifyNameDialogFragment;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;

/**
 * 实名认证限制逻辑
 */
public class VerifNameLimitHelper {

    private Context context;
    /**
     * Passed unchanged to queryVerifyNameLimit as the request parameters.
     */
    private HashMap<String, String> order;
    private OnVerifNameHelperListener onVerifNameHelperListener;

    public VerifNameLimitHelper(Context context, HashMap<String, String> order){
        this.context = context;
        this.order = order;
    }

    public void getLimitResult(){
        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.queryVerifyNameLimit(order, new UserInfoModel.VerifiNameLimitCallBack() {
            @Override
            public void finish(int result, String msg, final VerifyNameLimitEntity entity) {
                // The query counts as successful only when result is 1 and an entity came back;
                // anything else reports failure with the payment-failed message.
                if (result == 1 && entity != null) {
                    if ("1".equals(entity.showAuth)) {
                        final VerifyNameDialogFragment dialogFragment = VerifyNameDialogFragment.newInstance();
                        if (!dialogFragment.isAdded()) {
                            dialogFragment.setMode(1);
                            String titleText = "根据文化部规定，网游用户必须先进行实名认证后，方可进行游戏充值以及安全登录游戏，请使用有效身份证件进行实名认证。";
                            if(!StringUtils.isEmpty(entity.showMsg)){
                                titleText = entity.showMsg;
                            }
                            String cancelText = "暂不实名";
                            // Only a limitPay of "1" offers to skip payment.
                            if("1".equals(entity.limitPay)){
                                cancelText = "暂不充值";
                            }
                            // The message text goes through setRealName and the cancel label
                            // through setIdNumber.
                            dialogFragment.setRealName(titleText);
                            dialogFragment.setIdNumber(cancelText);
                            dialogFragment.setDismissListener(new OnVerifynameDismissListener() {
                                @Override
                                public void dismiss(int result) {
                                    afterLimit(result, entity.limitPay);
                                }
                            });
                            // loginContext is cast to Activity, so it must be an Activity when the
                            // reply arrives.
                            Activity active = (Activity) BnSdkStateManager.getInstance().loginContext;
                            dialogFragment.show(active.getFragmentManager(), "verifi_name_dialog");
                        }
                    } else {
                        if(!StringUtils.isEmpty(entity.showMsg)){
                            ToastUtils.show(entity.showMsg);
                        }
                        // With no dialog, the result is 0: a limitPay of "1" then reports failure,
                        // and any other value reports success.
                        afterLimit(0, entity.limitPay);
                    }
                } else {
                    getErrorResult("支付失败");
                }
            }
        });
    }

    /**
     * Example: limitPay "1" with result 1 stops the timer and reports success; limitPay "1" with
     * result 0 reports failure; limitPay "0" or null reports success whatever the result.
     */
    void afterLimit(int result, String limitPay) {
        if ("1".equals(limitPay)) {
            if (result != 1) {
                getErrorResult("支付失败");
                return;
            }
            VerifyNameManager.getInstance().stopTime();
        }
        getSuccessResult();
    }

    private void getSuccessResult(){
        if(null != onVerifNameHelperListener){
            onVerifNameHelperListener.onLimitResultListener(1, "验证成功");
        }
    }

    void getErrorResult(String msg){
        if(null != onVerifNameHelperListener){
            onVerifNameHelperListener.onLimitResultListener(2, msg);
        }
    }

    public interface OnVerifNameHelperListener{
        /**
         * 检查结果
         * @param result 1：验证成功   2：验证失败
         * @param msg 提示信息
         */
        public void onLimitResultListener(int result, String msg);
    }

    public void setOnVerifNameHelperListener(OnVerifNameHelperListener listener) {
        onVerifNameHelperListener = listener;
    }
}
