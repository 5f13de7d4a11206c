/*
 * Quick-registration response carrying a generated account name and password, both required to be
 * non-empty.
 */
package com.jaltano.bn.login.entity;

/**
 * Description：获取注册账号信息bean
 */
public class UsernameEntity {
    public String username;
    public String password;
}
