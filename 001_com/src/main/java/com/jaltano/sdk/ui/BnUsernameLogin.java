/*
 * Single-method callback that receives a username, a password and a message.
 */
package com.jaltano.sdk.ui;

/**
 * 得到帐号，密码，以及二次告警的接口
 */
public interface BnUsernameLogin {
    void  sure(String username, String password, String message);

}
