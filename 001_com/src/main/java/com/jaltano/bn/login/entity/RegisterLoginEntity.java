/*
 * Holds the login and register response fields that LoginModel validates and copies onto the
 * account.
 */
package com.jaltano.bn.login.entity;

/**
 * Description：登录、注册实体
 */
public class RegisterLoginEntity {
    public String authorize_code;
    public String user_name;//账户名
    public String user_id;//userid密文
    public String password;
}
