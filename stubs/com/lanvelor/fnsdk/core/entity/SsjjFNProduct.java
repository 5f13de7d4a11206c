/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.entity.SsjjFNProduct, outside code not available here).
 * What the game sells in one payment.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNProduct {
    public String uid;
    public String productName;
    public String productDesc;
    /** Whole currency units, e.g. "6". */
    public String price;
    public String productCount;
    public String productId;
    public String coinName;
    public String callbackInfo;
    public String serverId;
    public String roleName;
    public String roleId;
    public String level;
    /** Game coins per currency unit. */
    public int rate;
}
