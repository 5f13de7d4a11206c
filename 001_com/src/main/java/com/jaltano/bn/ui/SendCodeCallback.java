/*
 * Receives the result of sending a code, always toasting its message, then either starts or
 * cancels the countdown.
 */
package com.jaltano.bn.ui;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.utils.ToastUtils;

final class SendCodeCallback implements UserInfoModel.SendMessageCallBack {

    private BindPhoneFragment bindPhoneFragment;

    SendCodeCallback(BindPhoneFragment bindPhoneFragment) {
        this.bindPhoneFragment = bindPhoneFragment;
    }

    @Override
    public void finish(int code, String msg) {
        ToastUtils.show(msg);
        // Code 1 starts the countdown one second later on the handler made by sendCode. Any other
        // code re-enables the button and restores its label.
        if (code == 1) {
            bindPhoneFragment.sendCodeButton.setText("60 s");
            bindPhoneFragment.handler.postDelayed(bindPhoneFragment.runnable, 1000);
        } else {
            bindPhoneFragment.sendCodeButton.setClickable(true);
            bindPhoneFragment.sendCodeButton.setText("发送验证码");
        }
    }
}
