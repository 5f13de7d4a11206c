/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.entity.SsjjFNTag, outside code not available here).
 * Names of the optional functions an adapter may support.
 */
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNTag {
    public static final String FUNC_switchUser = "switchUser";
    public static final String FUNC_logout = "logout";
    public static final String FUNC_showFloatBar = "showFloatBar";
    public static final String FUNC_hideFloatBar = "hideFloatBar";
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
}
