/*
 * Holds shared string constants: event names, all prefixed with "NativeDefine.", and fixed result
 * values. The results are strings because methods reached through ZeroMain.callByJson hand their
 * return back as text, and LogManager returns RESULT_NOTHING from each of its methods.
 */
package com.zero.define;

/**
 * Carries no state, only static final String fields; Java copies compile-time constants like these
 * into the classes that use them, so a changed value needs those classes rebuilt too.
 */
public class NativeDefine
{
    // 事件
    public static final String EVENT_SDK_MANAGER_LOGIN              = "NativeDefine.EVENT_SDK_MANAGER_LOGIN";               // 登录事件
    public static final String EVENT_SDK_MANAGER_LOGOUT             = "NativeDefine.EVENT_SDK_MANAGER_LOGOUT";              // 注销事件
    public static final String EVENT_SDK_MANAGER_BIND_SUCCESSED     = "NativeDefine.EVENT_SDK_MANAGER_BIND_SUCCESSED";      // 账号绑定成功
    public static final String EVENT_SDK_MANAGER_BIND_FAILED        = "NativeDefine.EVENT_SDK_MANAGER_BIND_FAILED";         // 账号绑定失败
    public static final String EVENT_SDK_MANAGER_SWITCH_USER        = "NativeDefine.EVENT_SDK_MANAGER_SWITCH_USER";         // 切换账号事件
    public static final String EVENT_SDK_MANAGER_PAY_SUCCESSED      = "NativeDefine.EVENT_SDK_MANAGER_PAY_SUCCESSED";       // 支付成功事件
    public static final String EVENT_SDK_MANAGER_PAY_CANCEL         = "NativeDefine.EVENT_SDK_MANAGER_PAY_CANCEL";          // 支付取消事件
    public static final String EVENT_SDK_MANAGER_PAY_FAILED         = "NativeDefine.EVENT_SDK_MANAGER_PAY_FAILED";          // 支付失败事件
    public static final String EVENT_SDK_MANAGER_SHARE_SUCCESSED    = "NativeDefine.EVENT_SDK_MANAGER_SHARE_SUCCESSED";     // 分享成功事件
    public static final String EVENT_SDK_MANAGER_SHARE_FAILED       = "NativeDefine.EVENT_SDK_MANAGER_SHARE_FAILED";        // 分享失败事件
    /**
     * The string value, not the Java field name, is the text that travels, so renaming a field
     * leaves what receivers see unchanged.
     */
    public static final String EVENT_SDK_MANAGER_DYBISLOGINBYQQ     = "NativeDefine.EVENT_SDK_MANAGER_DYBISLOGINBYQQ";
    public static final String EVENT_SDK_MANAGER_GGS_LOGIN          = "NativeDefine.EVENT_SDK_MANAGER_GGS_LOGIN";           // 谷个世界进入Login页面
    public static final String EVENT_SDK_MANAGER_GGS_QUIT           = "NativeDefine.EVENT_SDK_MANAGER_GSS_QUIT";            // 谷个世界退出
    public static final String EVENT_SPEECH_MANAGER_IFLYTEK_RETURN  = "NativeDefine.EVENT_SPEECH_MANAGER_IFLYTEK_RETURN";   // 讯飞语音识别返回事件
    public static final String EVENT_SPEECH_MANAGER_FN_RETURN       = "NativeDefine.EVENT_SPEECH_MANAGER_FN_RETURN";        // Fn语音识别返回事件
    public static final String EVENT_SPEECH_MANAGER_VOLUME_CHANGED  = "NativeDefine.EVENT_SPEECH_MANAGER_VOLUME_CHANGED";
    public static final String EVENT_BACKGROUND_MANAGER_STATUS_CHANGED  = "NativeDefine.EVENT_BACKGROUND_MANAGER_STATUS_CHANGED";

    // 返回值
    public static final String RESULT_FALSE         = "false";      // 返回值 - false
    /**
     * Booleans are spelled out as strings so they fit the String return used by callByJson
     * dispatch.
     */
    public static final String RESULT_TRUE          = "true";       // 返回值 - true
    public static final String RESULT_UNKNOWN       = "unknown";    // 返回值 - 未知
    public static final String RESULT_NOTHING       = "";           // 返回值 - 空
    /**
     * Kept distinct from RESULT_FALSE so a caller can tell an unsupported call from a negative
     * answer.
     */
    public static final String RESULT_NOT_SUPPORT   = "notSupport"; // 返回值 - 不支持

}
