/*
 * Holds the SDK's runtime settings: app, channel and game ids, the pay signing secret, advertising
 * id, orientation and app type, next to static key-name and version constants. SignedModel.getSign
 * appends paySign to every signed request, and MainModel sends xmlChannel and appId as the channel
 * and app_id parameters.
 */
package com.jaltano.sdk.entity;

public class SdkInfo {

    public String appId; // app id
    public String xmlChannel; // 渠道编号
    public String paySign; // 支付给bn的加密秘钥
    public String channelId;
    public String gameId;

    public String advertisingId;        //广告id

    public int orientation;
    public static final int SENSOR = 4, LANDSCAPE = 6, PORTRAIT = 7;


    public static final String SDK_VERSION = "3.0.5.8";
    /**
     * Defaults to "NATIVE"; MainModel.requestInitData gives the init request its separate timing
     * only when this equals "H5".
     */
    public String appType = "NATIVE";
    public static final String BN_APP_TYPE = "BN_APP_TYPE";
    public static final String XML_BN_APP_ID = "YH_APP_ID";
    public static final String XML_BN_CHANNEL = "JUNHAI Channel";
    public static final String XML_BN_PAY_SIGN = "YH_PAY_SIGN";
    public static final String XML_BN_CHANNEL_ID = "YH_CHANNEL_ID";
    public static final String XML_BN_GAME_ID = "YH_GAME_ID";


    public static final String YH_VERSION = "YH_VERSION";
    public static final int PERIOD_VERSION = 1;
    public static final String XML_BN_BUGLY_ID = "YH_BUGLY_ID";
    public static final String XML_FX_APP_ID = "BN_APPID";
    public static final String XML_FX_PAY_SIGN = "BN_PAYSIGN";

    public boolean isFx = false;

    public boolean isShowBnInfo = true;
}
