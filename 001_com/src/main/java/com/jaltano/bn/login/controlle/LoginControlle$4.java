package com.jaltano.bn.login.controlle;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.ToastUtils;

final class LoginControlle$4 implements LoginModel.LoginCallBack {
    final LoginControlle controlle;
    LoginControlle$4(LoginControlle loginControlle) {
        controlle = loginControlle;
    }

    @Override
    public void finish(SqlDataEntity entity, int code, String message) {
        BnLog.easyLog("LoginControlle", "login form replace password request finish,the result is:" + code + "      " + message);
        BnLoadingDialog.getInstance().dismiss();
        if (code == 1) {
            BnLog.easyLog("Memory-LoginData", "forgotSqlEntity: " + controlle.forgotSqlEntity.getJson());
            controlle.iView.fastEnterResult(entity, code, message);
        } else if (code == 2) {
            // 显示报错信息
            controlle.showErrorDialogFragment(message, new InitDismissListener() {
                @Override
                public void dismiss() {
                    controlle.showFragment("forgot_password", "username_login", 1);
                }
            });
        } else {
            controlle.showFragment("forgot_password", "username_login", 1);
            ToastUtils.showMix("登录失败", message);
        }
    }
}
