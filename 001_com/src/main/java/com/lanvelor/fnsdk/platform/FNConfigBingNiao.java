/*
 * Holds this platform's static settings: the ids the adapter constructor copies into FNConfig, the
 * game version sent at init, and the notify URL sent with each purchase.
 */
package com.lanvelor.fnsdk.platform;

public class FNConfigBingNiao {
	public static String fn_gameId = "YOUR_FN_GAME_ID";
	public static String fn_platformId = "1102";
	public static String fn_platformTag = "bingniao";
	public static String gameVersion = "1.0.0";
	//支付回调url
	public static Object payCallBackUrl = "https://pay.example/xxcsbn/bingniao/pay.php";
	//填写游戏入口activity名
	public static String mainActivityName = "com.sy4399.zzxx.MainActivity";
}
