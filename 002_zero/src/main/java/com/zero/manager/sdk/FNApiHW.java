/*
 * Defines the int result codes 0 and 1 and a set of string keys whose values start with hw_api_ or
 * hw_param_, in step with each field's api_ or param_ prefix. Each param_ key is listed after the
 * api_ key of its group. The class holds no state and no methods. Several values do not match
 * their field names. All fields are compile-time constants, so Java copies each value into every
 * class that reads it, and a changed value reaches that class only once it is recompiled.
 */
package com.zero.manager.sdk;

public class FNApiHW {
	
	/**
	 * FNApiKorea and FNApiSea use the same pair, 0 for failure and 1 for success, so a code means
	 * the same whichever of the three classes it is read against.
	 */
	public static final int code_failure = 0;
	public static final int code_success = 1;
	
	/**
	 *切换语言
	 * @param selectLanguage
	 */
	public static final String api_selectLanguage 		= "hw_api_selectLanguage";
	/**
	 * Language values are short lowercase tags held as strings, not ints: cn, hk, en and ru.
	 * FNApiSea repeats the same four with the same key.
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
	 * The field says log_loginType but the value is hw_param_loginType, with no log part. Any code
	 * comparing keys sees the value, not the field name.
	 */
	public static final String param_log_loginType 		= "hw_param_loginType";
	
	/**
	 * 记录支付成功
	 * @param logPaySuccess
	 */
	public static final String api_logPaySuccess		= "hw_api_logPaySuccess";
	/**
	 * The same string as param_log_money in FNApiKorea and FNApiSea, so all three fields name one
	 * key.
	 */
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
	 * 记录角色登录
	 * @param logRoleLogin
	 */
	public static final String api_logRoleLogin			= "hw_api_logRoleLoginLog";
	/**
	 * hw_param_log_serverId is a different string from param_serverId's hw_param_serverId above. A
	 * value stored under one is not found under the other.
	 */
	public static final String param_log_roleName 		= "hw_param_log_roleName";
	public static final String param_log_serverId 		= "hw_param_log_serverId";
	
	/**
	 * 完成新手引导
	 * @param logFinishGuide
	 */
	public static final String api_logFinishGuide		= "hw_api_logFinishGuide";
	/**
	 * One contentId key is listed for the whole guide group. The FFA and SURVIVAL api keys differ
	 * from api_logFinishGuide only by their suffix.
	 */
	public static final String param_logFinishGuide_contentId = "hw_param_logFinishGuide_contentId";
	public static final String api_logFinishGuideFFA		= "hw_api_logFinishGuideFFA";
	public static final String api_logFinishGuideSURVIVAL	= "hw_api_logFinishGuideSURVIVAL";
	
	/**
	 * 点击进入游戏
	 */
	public static final String api_logClickEnterGame		= "hw_api_logClickEnterLog";
	
	/**
	 * 开始loading登录界面
	 * @param logloadStartBeforeLogin
	 */
	public static final String api_logloadStartBeforeLogin 		= "hw_api_logloadStartBeforeLogin";
	
	/**
	 * loading登录界面结束
	 * @param logloadFinishBeforeLogin
	 */
	public static final String api_logloadFinishBeforeLogin		= "hw_api_logloadFinishBeforeLogin";
	
	/**
	 * 获取用户服务器区
	 * @param getRegionInfo
	 */
	public static final String api_getRegionInfo 		= "hw_api_getRegionInfo";
	public static final String param_country 			= "hw_param_country";
	public static final String param_lang 				= "hw_param_lang";
	
	public static final String api_facebookShareAndLike = "hw_api_facebookShareAndLike";
	public static final String api_inviteFBfriends 		= "hw_api_inviteFBfriends";
	public static final String api_joinVKGroup 			= "hw_api_joinVKGroup";
	public static final String api_inviteToVK 			= "hw_api_inviteToVK";
	
	public static final String api_getFBFriendList 		= "hw_api_getFBFriendList";
	/**
	 * The list key is followed by five per-friend field keys: id, fbName, userName, userId and
	 * imageUrl.
	 */
	public static final String param_fb_friendlist 		= "hw_param_fb_friendlist";
	public static final String param_fb_friend_id 		= "hw_param_fb_friend_id";
	public static final String param_fb_friend_fbName 	= "hw_param_fb_friend_fbName";
	public static final String param_fb_friend_userName = "hw_param_fb_friend_userName";
	public static final String param_fb_friend_userId	= "hw_param_fb_friend_userId";
	public static final String param_fb_friend_imageUrl = "hw_param_fb_friend_imageUrl";
	public static final String api_getVKFriendWithInstall		= "hw_api_getVKFriendWithInstall";
	public static final String api_getVKFriendWithUninstall		= "hw_api_getVKFriendWithUninstall";
	/**
	 * The value is hw_param_friendlist, with no vk part. It still differs from the Facebook list
	 * key hw_param_fb_friendlist, so the two list keys stay distinct strings.
	 */
	public static final String param_vk_friendlist 		= "hw_param_friendlist";
	public static final String param_vk_friend_id 		= "hw_param_vk_friend_id";
	public static final String param_vk_group_link 		= "hw_param_vk_group_link";
	public static final String param_vk_group_id 		= "hw_param_vk_group_id";

	public static final String api_getFBUserInfo 		= "hw_api_getFBUserInfo";
	public static final String param_fb_user_id 		= "hw_param_fb_user_id";
	/**
	 * The name and imageUrl values read hw_param_fn_, while param_fb_user_id reads hw_param_fb_.
	 * Copy these values exactly wherever keys are matched.
	 */
	public static final String param_fb_user_name 		= "hw_param_fn_user_name";
	public static final String param_fb_user_imageUrl   = "hw_param_fn_user_imageUrl";
	public static final String param_vk_user_id 		= "hw_param_vk_user_id";
	public static final String param_vk_user_name 		= "hw_param_vk_user_name";
	public static final String param_vk_user_photo 		= "hw_param_vk_user_photo";
	
	//拉取fb好友列表，筛选出玩过游戏的好友id
	public static final String api_getFBfriendListWithAppInstall 			= "hw_api_getFBfriendListWithAppInstall";
	/**
	 * The same strings as FNApiSea's param_fb_roleId and param_fb_serverId. FNApiKorea gives the
	 * same field names kr_ values, so the keys differ by class.
	 */
	public static final String param_fb_roleId = "hw_param_fb_roleId";
	public static final String param_fb_serverId = "hw_param_fb_serverId";
	//上传user头像给fb
	public static final String api_uploadHeadImage  = "hw_api_uploadHeadImage";
	public static final String param_imageId        = "hw_param_imageId";
	public static final String param_imageUrl       = "hw_param_imageUrl";
	public static final String param_imagePath      = "hw_param_imagePath";

	//邀请好友参数
	public static final String param_imageData                = "hw_param_imageData";
	public static final String param_inviteDoc                = "hw_param_inviteDoc";
	public static final String param_idsToInvite              = "hw_param_idsToInvite";
	//获取用户头像
	public static final String api_getHeadImage  = "hw_api_getHeadImage";
	//记录user日志
	public static final String api_eventLog  = "hw_api_eventLog";
	/**
	 * hw_param_log_eventName matches FNApiKorea's key but not FNApiSea's hw_param_logEventName,
	 * although all three fields share this name.
	 */
	public static final String param_log_eventName		= "hw_param_log_eventName";
	//记录user登录服务器
	public static final String api_loginServerLog 		= "hw_api_loginServerLog";
	//请求给玩家发送一个好评
	public static final String api_storePraiseGuide 		= "hw_api_storePraiseGuide";
	//facebook打开游戏客服
	public static final String api_openCustomerServices = "hw_api_openCustomerServices";

	
	/**
	 * googleService
	 */
	public static final String api_googleService_connect 				= "hw_api_googleService_connect";
	public static final String api_googleService_disconnect 			= "hw_api_googleService_disconnect";
	public static final String api_googleService_checkConnect 			= "hw_api_googleService_checkConnect";
	public static final String api_googleService_showLeaderboards 		= "hw_api_googleService_showLeaderboards";
	public static final String api_googleService_submitLeaderboardScore = "hw_api_googleService_submitLeaderboardScore";
	/**
	 * The score, leaderboard and achievement keys read hw_param_google_, dropping the Service part
	 * that the api keys keep.
	 */
	public static final String param_googleService_score 				= "hw_param_google_score";
	public static final String param_googleService_leaderboardId		= "hw_param_google_leaderboardId";
	public static final String api_googleService_showAchievements 		= "hw_api_googleService_showAchievements";
	public static final String api_googleService_unLockAchievement 		= "hw_api_googleService_unLockAchievement";
	public static final String param_googleService_achievementId		= "hw_param_google_achievementId";

	
	/**
	 * 赛事广告相关接口
	 */
	public static final String api_isRewardedVideoAvailable = "hw_api_isRewardedVideoAvailable";
	public static final String api_showRewardedVideo = "hw_api_showRewardedVideo";
	/**
	 * The video keys use the hw_ prefix. FNApiKorea has fields of the same names with kr_ values.
	 */
	public static final String param_video_placementId = "hw_param_video_placementId";
	public static final String param_video_placementName = "hw_param_video_placementName";
	public static final String param_video_rewardName = "hw_param_video_rewardName";
	/**
	 * Among the three classes, only this one has the rewardName and rewardAmount keys.
	 */
	public static final String param_video_rewardAmount = "hw_param_video_rewardAmount";
}
