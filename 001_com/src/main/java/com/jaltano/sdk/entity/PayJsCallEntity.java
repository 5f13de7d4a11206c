/*
 * Holds a pay action with its pay type, callback name and a showNav flag that defaults to "0".
 */
package com.jaltano.sdk.entity;

public class PayJsCallEntity {

    public String action;
    public String payType;
    public String showNav = "0";
    public String callbackName;
}
