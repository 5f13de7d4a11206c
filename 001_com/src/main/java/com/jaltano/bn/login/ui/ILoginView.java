package com.jaltano.bn.login.ui;

import com.jaltano.sdk.entity.SqlDataEntity;

/**
 * Description: View接口,Model调用方法回调或结果
 *
 */
public interface ILoginView {
    /**
     * SHOW_ENTER and SHOW_BACK are the only type values that showFragment acts on; any other value
     * makes it do nothing.
     */
    int SHOW_ENTER = 0; //跳到下一级页面
    int SHOW_BACK = 1; //返回上一级页面

    /**
     * 页面跳转
     *
     * @param tag  跳转到的tag
     * @param type 跳转的类型
     */
    void showFragment(String tag, int type);



    /**
     * 登录返回
     *
     * @param entity     登录用户信息
     * @param resultCode 登录结果
     * @param msg        返回消息
     */
    void LoginResult(SqlDataEntity entity, int resultCode, String msg);

    /**
     * 免注册一键登录结果
     *
     * @param entity     用户信息
     * @param resultCode 结果
     * @param msg        其他信息
     */
    void fastEnterResult(SqlDataEntity entity, int resultCode, String msg);

    /**
     * 关闭登录页面
     */
    void close();

    /**
     * 获取验证码
     */
    public interface VerifyCodeCallback {
        /**
         * Only 1 starts the countdown; every other value, including failure, puts the send button
         * back.
         */
        void onCountdownChanged(int resultCode); // 1：开始倒计时，其他：恢复发送按钮
    }

    /**
     * 结果回调
     */
    public interface LoginResultCallback {
        void onResult(String type, int result, String msg);
    }
}
