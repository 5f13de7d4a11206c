/*
 * Key strings for parameter maps and event names, grouped by what they describe: user session,
 * device, role, consumption, payment and upload event type. Some groups reuse a key string:
 * RoleData.SERVER_ID and User.SID are both "sid", and RoleData.REMAIN_COIN and Consume.REMAIN_COIN
 * are both "rcoin". Entries from those groups put into one map would therefore overwrite each
 * other.
 */
package com.jaltano.sdk.platform;

/**
 * 参数集合
 */
public class BN_ParamKey {
	public static final String ORIENTATION = "orientation";
	public static final String DEBUG = "DEBUG";

	public static final String MSG = "msg";



	/**
	 * User is a non-static inner class, but its fields are compile-time constants, so
	 * BN_ParamKey.User.SID needs no outer instance; the same holds for every group below.
	 */
	@SuppressWarnings("unused")
	public class User {
		public static final String SID = "sid";
		public static final String UID = "uid";

		public static final String EXTRA = "extra";

	}

	@SuppressWarnings("unused")
	public class DeviceInfo {
		public static final String DEVICE_ID = "did"; // 设备号
		public static final String GAME_VERSION = "gv"; // 游戏版本号
		public static final String OS = "os"; // 平台
		public static final String OS_VERSION = "osv"; // 平台版本
		public static final String DEVICE_NAME = "dn"; // 设备型号
		public static final String SCREEN_SIZE = "sc"; // 手机分辨率
		public static final String SDK_VERSION = "sdkv"; // 平台SDK版本
		public static final String NETWORK = "net"; // 网络
		public static final String ANDROID_ID = "and_id"; // AndroidId
		public static final String AD_ID = "ad_id"; // GP广告ID
		public static final String IMEI = "imei"; // IMEI
	}

	@SuppressWarnings("unused")
	public class RoleData {
		/**
		 * RoleData uses short codes such as "rn", "rid" and "rl", while PAY spells keys out in
		 * snake case. The same role field therefore has a different key in each group, e.g. role
		 * name is "rn" here and "role_name" in PAY.
		 */
		public static final String BN_UID = "bnuid"; // 冰鸟id
		public static final String SERVER_ID = "sid"; // 服务器id 必须


		public static final String ROLE_NAME = "rn"; // 角色名 必须
		public static final String ROLE_ID = "rid"; // 角色id 必须

		public static final String ROLE_LEVEL = "rl"; // 角色等级 必须

		public static final String VIP_LEVEL = "vl"; // 角色VIP等级 必须

		public static final String REMAIN_COIN = "rcoin"; // 余额 必须

		public static final String UID = "uid"; // 用户id 必须


		public static final String PARTY  = "party";//  工会名

		public static final String ROLE_CTIME = "rctime"; // 角色创建时间 必须

		public static final String SERVER_NAME = "sn"; // 服务器名称 必须

	}

	@SuppressWarnings("unused")
	public class Consume {
		public static final String COIN = "coin"; //	消费货币数量
		public static final String REMAIN_COIN = "rcoin"; // 余额 必须

		public static final String ACTION_NAME = "aname"; // 行为名称
		public static final String ITEM_NAME = "iname"; // 物品名称
		public static final String ITEM_DESC = "idecs"; // 物品描述
		public static final String ITEM_COUNT = "icount"; // 物品数量
	}


	public class PAY {
		public static final String YH_ORDER_ID = "yh_order_id";
		public static final String AMOUNT = "amount";
		public static final String PRODUCT_NAME = "product_name";
		public static final String PRODUCT_ID = "product_id";
		public static final String PRODUCT_COUNT = "product_count";
		public static final String SERVER_NAME = "server_name";
		public static final String SERVER_ID = "server_id";
		public static final String ROLE_NAME = "role_name";
		public static final String ROLE_ID = "role_id";
		public static final String ROLE_LEVEL = "role_level";
		public static final String VIP_LEVEL = "vip_level";
		public static final String CP_ORDER_ID = "cp_order_id";
		public static final String DESC = "desc";
		
		/**
		 * NOTIFY_URL and YH_NOTIFY_URL are distinct keys, so both can sit in one payment map.
		 * YH_NOTIFY_URL is "yh_notify_url" here, which differs from
		 * BN_Constants.Server.YH_NOTIFY_URL, which is "notifyUrl".
		 */
		public static final String NOTIFY_URL = "notify_url";
		public static final String YH_NOTIFY_URL = "yh_notify_url";
		public static final String RATE = "rate";
		public static final String SIGN = "sign";
		public static final String PRODUCT_TYPE = "product_type";
	}
	
	/**
	 * Event type names in upper case; each value equals its field name, e.g. ROLEUPDATE is
	 * "ROLEUPDATE".
	 */
	public class UpData{
		public static final String GAME = "GAME";
		public static final String START = "START";
		public static final String ROLE = "ROLE";
		public static final String CONSUME = "CONSUME";
		public static final String PAYFAIL = "PAYFAIL";
		public static final String ENTER = "ENTER";
		public static final String ROLEUPDATE = "ROLEUPDATE";
	}
}
