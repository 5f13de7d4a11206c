/*
 * Integer result codes and string keys, grouped by area: initialisation, user account, purchase
 * and server replies. Numbers repeat across groups. For example, 32 is both User.BIND_TEL_SUCCESS
 * and Buy.BUY_SUCCESS, so a receiver must know which group a code belongs to before comparing it.
 */
package com.jaltano.sdk.platform;

public class BN_Constants {
    final public static String TAG = "BINGNIAO";

    /**
     * The top-level codes 225, 240 and 241 are above every value in the nested groups, whose
     * highest is User.NET_WORK_REQUEST_FAIL at 170, so they never coincide with a group code.
     */
    public static final int REQ_RETRY           = 225;
    public static final int INTERNAL_ERROR      = 240;
    public static final int NET_WORK_REQUEST_FAIL = 241;

	public static final class Init {
		public static final int INIT_OK       = 64;
		public static final int INIT_FAIL     = 65;
		public static final int PERMISSION_SUCCESS =66;
		public static final int PERMISSION_FAIL =67;
	}
	/**
	 * 用户登录
	 */
	public static final class User {
		public static final int LOGIN_SUCCESS  = 0;
		public static final int LOGIN_FAIL     = 1;
		public static final int LOGIN_CANCEL   = 2;
		public static final int LOGIN_INPROGRESS = 3;
		public static final int NO_NETWORK = 4;
		public static final int SWITCH_ACCOUNT = 5;
		public static final int LOGOUT = 6;
		public static final int LOGIN_RSP_SUCCESS = 7;
		public static final int LOGIN_RSP_FAIL = 8;

        public static final int SIGN_UP_SUCCESS = 16;
        public static final int SIGN_UP_FAIL    = 17;

        public static final int LOGOUT_SUCCESS = 21;
        public static final int LOGOUT_FAIL    = 22;
		public static final int QUIT_GAME 	   = 27;
		public static final int NO_QUIT_VIEW   = 28;


		public static final int BIND_TEL_SUCCESS = 32;
		public static final int BIND_TEL_FAIL = 33;
		public static final int NO_BIND_TEL    = 34;
		public static final int BINDED_TEL     = 35;

		public static final int REAL_NAME_SUCCESS = 36;
		public static final int REAL_NAME_FAIL = 37;
		public static final int REAL_NAME = 38;
		public static final int NO_REAL_NAME = 39;

		public static final String MSG   = "msg";

        /**
         * This is a separate constant from the top-level NET_WORK_REQUEST_FAIL (241) despite the
         * same name; the value 170 is what tells them apart, so code must name the intended class
         * explicitly.
         */
        public static final int NET_WORK_REQUEST_FAIL = 170;

    }

	/**
	 * 支付相关
	 */
	public static final class Buy {
		public static final int BUY_SUCCESS  = 32;
		public static final int BUY_FAIL     = 33;
		public static final int BUY_CANCEL   = 34;
		public static final int BUY_INPROGRESS = 35;
		public static final int BUY_NET_WORK_ERROR = 36;
		public static final int BUY_UNKNOWN = 37;
		public static final int GET_ORDER_SUCCESS = 38;
		public static final int GET_ORDER_FAIL = 39;

		public static final int OPEN_BUY = 48;
		public static final int CLOSE_BUY = 49;

		public static final String MSG = "msg";
		public static final String PAY_TYPE = "type";
		public static final String ORDER = "order";
	}

	/**
	 * Server is a non-static inner class, yet BN_Constants.Server.X needs no outer instance
	 * because every field is a compile-time constant.
	 */
	public class Server{
		public static final int CODE_OK = 0;
		public static final int CODE_FAIL = 1;

		/**
		 * Values overlap within this class: 0 is CODE_OK, CLOSE_BUY and ENTER_GAME, and 1 is
		 * CODE_FAIL, NO_OPEN_SERVICE and OPEN_BUY, so each only has meaning for the reply field it
		 * is compared against.
		 */
		public static final int NO_OPEN_SERVICE = 1;
		public static final int CLOSE_BUY = 0;
		public static final int OPEN_BUY = 1;
		public static final int SWITCH_CHANNELS=3;
		public static final int ENTER_GAME = 0;
		public static final int UPDATE_GAME = 2;

		public static final String RET_CODE = "ret";
		public static final String SWITCH = "switch";
		public static final String MSG = "msg";

		public static final String ORDER_ID = "orderId";
		public static final String Rate = "exchangeRate";
		public static final String YH_NOTIFY_URL = "notifyUrl";
		public static final String CONTENT = "content";
		public static final String SIGN = "sign";
	}

}
