package com.jaltano.bn.login.controlle;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.ToastUtils;

final class LoginControlle$5 implements LoginModel.LoginCallBack {
    private LoginControlle controlle;
    LoginControlle$5(LoginControlle loginControlle) {
        controlle = loginControlle;
    }

    @Override
    public void finish(SqlDataEntity entity, int code, String message) {
        BnLoadingDialog.getInstance().dismiss();
        if (code == 1) {
            // 缓存当前用户
            controlle.userSqlEntity = entity;
            BnLog.easyLog("Memory-LoginData", "userSqlEntity: " + controlle.userSqlEntity.getJson());
            controlle.iView.LoginResult(entity, code, message);
        } else if (code == 2) {
            // 显示报错信息
            controlle.showErrorDialogFragment(message, new InitDismissListener() {
                @Override
                public void dismiss() {
                }
            });
        } else {
            BnLog.easyErrorLog("LoginControlle", "username login error : " + message);
            ToastUtils.showMix("登录失败", message);
            controlle.showLoginPageByType(controlle.userSqlEntity);
        }
    }
}
