/*
 * Defines int result codes, Facebook outcome codes and string keys, mixing values prefixed kr_
 * with values prefixed hw_. The hw_ log keys repeat FNApiHW's strings exactly, so both classes
 * name the same keys there. The kr_ keys cover the language, Facebook invite, Cafe, dialog, video
 * and Igaw groups. As compile-time constants, these values are copied into each class that uses
 * them.
 */
package com.zero.manager.sdk;

public class FNApiKorea {
	
	/**
	 * The same pair as FNApiHW, declared in the opposite order.
	 */
	public static final int code_success = 1;
	public static final int code_failure = 0;
	
	/**
	 * The Facebook codes run from 1 to 7. code_fb_like_succ is 1, the same number as code_success,
	 * so a result must be read against the group it came from.
	 */
	public static final int code_fb_like_succ = 1;
	public static final int code_fb_invite_succ = 2;
	public static final int code_fb_invite_fail = 3;
	public static final int code_fb_invite_cancel = 4;
	public static final int code_fb_share_succ = 5;
	public static final int code_fb_share_fail = 6;
	public static final int code_fb_share_cancel = 7;
	
	/**
	 * Language codes are numeric strings, not ints, and the default is the string -1.
	 */
	public static final String language_default = "-1";
	public static final String language_English = "1";
	public static final String language_Korean = "2";
	
	/**
	 * 切换语言
	 * @param changeLanguage
	 */
	public static final String api_changeLanguage = "kr_api_changeLanguage";
	public static final String api_getLanguage = "kr_api_getLanguage";
	public static final String param_language = "kr_param_language";
	
	/**
	 * facebook相关接口
	 */
	public static final String api_facebookAppInvites 		= "kr_api_facebookApiInvites";
	
	/**
	 * These are the kr_ versions of the fb role and server keys. FNApiHW and FNApiSea hold the
	 * same field names with hw_ values.
	 */
	public static final String param_fb_roleId 				= "kr_param_fb_roleId";
	public static final String param_fb_serverId 			= "kr_param_fb_serverId";
	
	
	/*event接口，自家log系统*/
	
	/**
	 * 日志参数
	 */
	public static final String param_log_roleName 		= "hw_param_log_roleName";
	/**
	 * FNApiHW has no param_log_roleId. Its role key is param_roleId with the value
	 * hw_param_roleId, a different string.
	 */
	public static final String param_log_roleId 		= "hw_param_log_roleId";
	public static final String param_log_serverId 		= "hw_param_log_serverId";
	/**
	 * The value is hw_param_order_id, without the log part of the field name.
	 */
	public static final String param_log_order_id 		= "hw_param_order_id";
	
	
	/**
	 * 记录支付成功
	 * @param logPaySuccess
	 */
	public static final String api_logPaySuccess		= "hw_api_logPaySuccess";
	public static final String param_log_money 			= "hw_param_log_money";
	
	
	/**
	 * 记录Event日志
	 */
	public static final String api_eventLog = "hw_api_eventLog";
	public static final String param_log_eventName = "hw_param_log_eventName";
	
	/**
	 * The AF and FB event keys sit beside api_eventLog, and each pairs with its own event-name
	 * key.
	 */
	public static final String api_eventAFLog = "hw_api_eventAFLog";
	public static final String param_log_AF_eventName = "hw_param_AF_eventName";
	
	
	public static final String api_eventFBLog = "hw_api_eventFBLog";
	public static final String param_log_FB_eventName = "hw_param_FB_eventName";
	
	
	/*韩语log接口*/
	/**
	 * 记录角色登录
	 * @param logRoleLogin
	 */
	public static final String api_logRoleLogin			= "hw_api_logRoleLoginLog";
	
	/**
	 * 记录user登录服务器
	 */
	public static final String api_loginServerLog = "hw_api_loginServerLog";
	
	
	/**
	 * 完成新手引导
	 * @param logFinishGuide
	 */
	public static final String api_logFinishGuide		= "hw_api_logFinishGuide";
	public static final String param_logFinishGuide_contentId = "hw_param_logFinishGuide_contentId";
	
	
	/**
	 * 请求给玩家发送一个社区评论
	 */
	public static final String api_storePraiseGuide = "hw_api_storePraiseGuide";
	
	
	/**
	 * 跳转到链接
	 */
	public static final String api_showEventPage = "kr_api_showEventPage";
	
	
	
	
	/**
	 * Kept as the string 3001; FNApiSea holds 9001 the same way.
	 */
	public static final String FN_PLAT_KR = "3001";
	
	
	
	/**
	 * Cafe相关接口
	 */
	public static final String api_cafe_startHome = "kr_api_cafe_startHome";
	public static final String api_cafe_showCafePage = "kr_api_cafe_showCafePage";
	public static final String api_cafe_startImageWrite = "kr_api_cafe_startImageWrite";
	public static final String api_cafe_setOnWidgetScreenshotClickListener = "kr_api_cafe_setOnWidgetScreenshotClickListener";
	public static final String param_cafe_value = "kr_param_cafe_value";
	/**
	 * The field is spelled imgaeUri, but its value reads kr_param_cafe_imageUri, and only the
	 * value is the key.
	 */
	public static final String param_cafe_imgaeUri = "kr_param_cafe_imageUri";
	
	public static final String api_cafe_setOnRecordFinishListener = "kr_api_cafe_setOnRecordFinishListener";
	
	public static final String api_cafe_showWidgetWhenUnloadSdk = "kr_api_cafe_showWidgetWhenUnloadSdk";
	public static final String api_cafe_setTransparentable = "kr_api_cafe_setTransparentable";
	public static final String api_cafe_setUseVideoRecord = "kr_api_cafe_setUseVideoRecord";
	
	/**
	 * 自定义弹窗
	 */
	public static final String api_customDialog = "kr_api_customDialog";
	
	/**
	 * 赛事广告相关接口
	 */
	public static final String api_isRewardedVideoAvailable = "kr_api_isRewardedVideoAvailable";
	public static final String api_showRewardedVideo = "kr_api_showRewardedVideo";
	public static final String param_video_placementId = "kr_param_video_placementId";
	/**
	 * Holds the same string as param_video_placementId, so both fields name one key. A value set
	 * under either is read under both.
	 */
	public static final String param_video_position = "kr_param_video_placementId";
	public static final String param_video_placementName = "kr_param_video_placementName";
	
	/**
	 * IgawSDK
	 */
	public static final String api_igawStartSession = "kr_api_igawStartSession";
	public static final String api_igawEndSession = "kr_api_igawEndSession";
	public static final String api_igawShowPopup = "kr_api_igawShowPopup";
	public static final String param_igaw_roleId = "kr_param_igaw_roleId";
	public static final String param_igaw_serverId = "kr_param_igaw_serverId";
	
	
	public static final String api_showActivityFullBanner = "kr_api_showActivityFullBanner";
}
