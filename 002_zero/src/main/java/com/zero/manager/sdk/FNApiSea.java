/*
 * Defines result codes 0 and 1 and string keys prefixed hw_, most with the same values as FNApiHW:
 * language, login, payment, binding, region, store and Facebook keys. The event log keys here
 * differ from FNApiHW's. Among the three classes, only this one has api_fbLike and FN_PLAT_SEA. As
 * compile-time constants, the values are copied into each class that uses them.
 */
package com.zero.manager.sdk;

/**
 * 东南亚海外版
 *
 */
public class FNApiSea {
	
	public static final int code_failure = 0;
	public static final int code_success = 1;
	
	/**
	 *切换语言
	 * @param selectLanguage
	 */
	public static final String api_selectLanguage 		= "hw_api_selectLanguage";
	/**
	 * The same four language tags and key as FNApiHW.
	 */
	public static final String language_cn = "cn";
	public static final String language_hk = "hk";
	public static final String language_en = "en";
	public static final String language_ru = "ru";
	public static final String param_language_type 		= "hw_param_language_type";
	
	/**
	 * 记录用户登录
	 * @param logLoginEvent
	 */
	public static final String api_logLoginEvent		= "hw_api_logAccountEvent";
	public static final String param_location 			= "hw_param_location";
	public static final String param_roleId 			= "hw_param_roleId";
	public static final String param_serverId 			= "hw_param_serverId";
	/**
	 * As in FNApiHW, the value is hw_param_loginType, with no log part.
	 */
	public static final String param_log_loginType 		= "hw_param_loginType";
	
	/**
	 * 记录支付成功
	 * @param logPaySuccess
	 */
	public static final String api_logPaySuccess		= "hw_api_logPaySuccess";
	public static final String param_log_money 			= "hw_param_log_money";

	/**
	 * 绑定临时账号
	 * @param bindTempAccount
	 */
	public static final String api_bindTempAccount		= "hw_api_bindTempAccount";
	public static final String param_bind_username 		= "hw_param_bind_username";
	public static final String param_bind_suid 			= "hw_param_bind_suid";
	public static final String param_bind_timestamp 	= "hw_param_bind_timestamp";
	public static final String param_bind_suidSignStr 	= "hw_param_bind_suidSignStr";
	
	
	/**
	 * 获取用户服务器区
	 * @param getRegionInfo
	 */
	public static final String api_getRegionInfo 		= "hw_api_getRegionInfo";
	/**
	 * The same region key strings as FNApiHW, hw_param_country and hw_param_lang.
	 */
	public static final String param_country 			= "hw_param_country";
	public static final String param_lang 				= "hw_param_lang";
	
	/**
	 * event接口，自家log系统
	 */
	public static final String api_logEventLog		= "hw_api_logEventLog";
	/**
	 * hw_param_logEventName differs from FNApiHW's hw_param_log_eventName. The api key
	 * hw_api_logEventLog also differs from FNApiHW's hw_api_eventLog, so keys taken from one class
	 * do not match the other's.
	 */
	public static final String param_log_eventName 	= "hw_param_logEventName";
	
	/**
	 * 请求给玩家发送一个好评
	 */
	public static final String api_storePraiseGuide = "hw_api_storePraiseGuide";
	/**
	 * facebook相关接口， fb分享和点赞
	 */
	public static final String api_facebookShareAndLike = "hw_api_facebookShareAndLike";
	/**
	 * facebook相关接口， fb点赞
	 */
	public static final String api_fbLike = "hw_api_fbLike";
	/**
	 * These match FNApiHW's hw_ values, not FNApiKorea's kr_ values for the same field names.
	 */
	public static final String param_fb_roleId = "hw_param_fb_roleId";
	public static final String param_fb_serverId = "hw_param_fb_serverId";
	
	/**
	 * 打开facebook客服
	 */
	public static final String api_openCustomerServices = "hw_api_openCustomerServices";

	
	/**
	 * 东南亚海外服
	 */
	public static final String FN_PLAT_SEA = "9001";
	
}
