package com.jaltano.sdk.entity;

import com.jaltano.sdk.utils.JsonUtils;

/**
 * One saved account (a row of the account store) together with its live login data. type is "0"
 * for a username account and "1" for a phone account.
 */
public class SqlDataEntity {
    public String username;
    public String phone;
    // transient: kept out of getJson, which only feeds the logs
    public transient String password;
    /**
     * Also transient, so neither form of the password reaches the logs.
     */
    public transient String md5password;
    /**
     * "0" is a username account and "1" a phone account.
     */
    public String type;
    public String token;
    public String time;
    public String authorize_code;
    public String user_id;

    public String getJson() {
        // Leaves out both password fields, because they are transient.
        return JsonUtils.toJson(this);
    }
}
