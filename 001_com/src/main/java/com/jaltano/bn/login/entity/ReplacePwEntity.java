/*
 * Response of the phone password reset; only its user name is read.
 */
package com.jaltano.bn.login.entity;

/**
 * Description：手机重置密码
 */
public class ReplacePwEntity {
    public String user_name;
}
