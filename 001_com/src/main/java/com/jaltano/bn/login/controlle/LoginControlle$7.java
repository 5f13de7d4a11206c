package com.jaltano.bn.login.controlle;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

final class LoginControlle$7 implements LoginModel.LoginCallBack {
    private LoginControlle controlle;
    private SqlDataEntity entity;

    LoginControlle$7(LoginControlle controlle, SqlDataEntity entity) {
        this.controlle = controlle;
        this.entity = entity;
    }

    @Override
    public void finish(SqlDataEntity sqlEntity, int code, String message) {
        BnLoadingDialog.getInstance().dismiss();
        // 快速登录
        if (code == 1) {
            if (StringUtils.isEmpty(entity.username) || !entity.username.equals(sqlEntity.username)) {
                BnLog.easyLog("LoginControlle", "two username from fast is not equals");
                ToastUtils.showMix("登录失败", "获取账号失败，请稍后重试");
                return;
            }
            if (!StringUtils.isEmpty(sqlEntity.username)) {
                // 成功后保存数据
                UserInfoService.insertAll(sqlEntity);
            }
            controlle.fastSqlEntity = sqlEntity;
            BnLog.easyLog("Memory-LoginData", "fastSqlEntity: " + controlle.fastSqlEntity.getJson());
            controlle.lazyFastCode = code;
            controlle.lazyFastMessage = message;
            controlle.showFragment(null, "register_finish", 0);
        } else if (code == 2) {
            // 显示报错信息
            controlle.showErrorDialogFragment(message, null);
        } else {
            BnLog.easyErrorLog("LoginControlle", "fast login fail form fastRegisterLogin:" + message);
            ToastUtils.showMix("登录失败", message);
        }
    }
}
