/*
 * Handles the verification result. It logs the result, closes the loading dialog that submit
 * opened, and on result 1 stores the verified name and ID in the shared account info. On success,
 * mode 0 navigates back and any other mode reports 1 to the result listener. Any other result
 * shows the message and reports 2, whatever the mode.
 */
package com.jaltano.bn.ui;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.ToastUtils;

final class VerifyCallback implements UserInfoModel.VerifiNameCallBack {
    private RealNameFragment owner;

    VerifyCallback(RealNameFragment owner) {
        this.owner = owner;
    }

    public final void finish(int result, String msg, String realName, String id) {
        BnLog.easyLog("VerifiNameFragment", "verfi name result: " + result + "   " + msg);
        BnLoadingDialog.getInstance().dismiss();
        if (result == 1) {
            if (this.owner.accountInfo != null) {
                this.owner.accountInfo.real_name = realName;
                this.owner.accountInfo.real_id = id;
            }

            ToastUtils.show("实名认证成功");
            if (this.owner.mode == 0) {
                if (this.owner.navigator != null) {
                    this.owner.navigator.back();
                }
            } else if (this.owner.resultListener != null) {
                this.owner.resultListener.onResult(1);
            }
        } else {
            ToastUtils.showMix("实名认证失败", msg);
            if (this.owner.resultListener != null) {
                this.owner.resultListener.onResult(2);
            }
        }

    }
}
