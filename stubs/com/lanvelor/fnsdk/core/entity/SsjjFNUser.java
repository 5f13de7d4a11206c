/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.entity.SsjjFNUser, outside code not available here).
 * A logged-in user.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String uid;
    public String name;
    /** Channel data as JSON, for the game server's login check. */
    public String ext;
}
