/*
 * Stand-in for the publisher SDK core's configuration (com.lanvelor.fnsdk.platform.FNConfig,
 * outside code not available here). The channel adapter fills it when it is created.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfig {
    public static String fn_gameId = "";
    public static String fn_platformId = "";
    public static String fn_platformTag = "";
}
