package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

/**
 * Called once when the login dialog finishes, whether the user logged in or cancelled.
 */
public interface LoginDismissListener {
    /**
     * 回调页面
     * @param entity 用户信息
     * @param resultcode 结果码 0--登录成功 2--用户取消登录
     * @param msg 结果信息
     */
    void dismiss(SqlDataEntity entity, int resultcode, String msg);
}
