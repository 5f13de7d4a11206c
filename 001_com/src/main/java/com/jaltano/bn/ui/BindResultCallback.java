/*
 * Handles the bind or unbind result. The loading dialog is dismissed first. Code 1 then updates
 * the login record, the stored phone and the cached account info to match bindType; any other code
 * shows a failure toast with the server message.
 */
package com.jaltano.bn.ui;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.utils.BindingPhoneHintHelper;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.ToastUtils;

final class BindResultCallback implements UserInfoModel.BindPhoneCallBack {

    private BindPhoneFragment bindPhoneFragment;

    BindResultCallback(BindPhoneFragment bindPhoneFragment) {
        this.bindPhoneFragment = bindPhoneFragment;
    }

    @Override
    public void finish(int code, String msg, String phone) {
        BnLog.easyLog("BindingPhoneFragment", "binding phone resuly: " + code + "    " + msg + "   " + phone);
        BnLoadingDialog.getInstance().dismiss();
        // Only code 1 counts as success; every other value falls through to the failure toasts.
        if (1 == code) {
            if ("bind".equals(bindPhoneFragment.bindType)) {
                // The new number goes into the login record, the local store and the cached
                // account info, so the next init of the screen starts in unbind mode.
                bindPhoneFragment.loginData.phone = phone;
                UserInfoService.updataPhone(bindPhoneFragment.loginData.username, bindPhoneFragment.loginData.phone);
                if (BnSdkData.getInstance().getAccountInfo() != null) {
                    BnSdkData.getInstance().getAccountInfo().tel_num = phone;
                }
                ToastUtils.show("绑定成功");
                // Clears the bind hint state kept for the currently logged-in username.
                BindingPhoneHintHelper.clear(LoginSDK.getInstance().getLoginData().username);
            } else if ("unbind".equals(bindPhoneFragment.bindType)) {
                // Unbinding clears the number everywhere it was stored and sets the login type to
                // "0". A null tel_num makes the next init start in bind mode.
                bindPhoneFragment.loginData.phone = null;
                bindPhoneFragment.loginData.type = "0";
                UserInfoService.updataPhone(bindPhoneFragment.loginData.username, bindPhoneFragment.loginData.phone);
                if (BnSdkData.getInstance().getAccountInfo() != null) {
                    BnSdkData.getInstance().getAccountInfo().tel_num = null;
                }
                ToastUtils.show("解绑成功");
            }
            // Goes back only after success and only when a navigator was set; otherwise the screen
            // stays open with its current fields.
            if (bindPhoneFragment.fragmentIntent != null) {
                bindPhoneFragment.fragmentIntent.back();
                return;
            }
        } else {
            // Any bindType other than "bind" is reported as an unbind failure.
            if (bindPhoneFragment.bindType.equals("bind")) {
                ToastUtils.showMix("绑定失败", msg);
            } else {
                ToastUtils.showMix("解绑失败", msg);
            }
        }
    }
}
