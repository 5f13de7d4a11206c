package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bugly crash reporting service (vendor SDK, not available here). Nothing is
 * sent anywhere: it keeps the app id, strategy, user id and caught exceptions it is given, so they
 * can be observed.
 */
public class CrashReport {
    private static String appId;
    private static String userId;
    private static UserStrategy userStrategy;
    private static final List<Throwable> caughtExceptions = new ArrayList<>();

    public static class UserStrategy {
        public String appChannel;
        public String appVersion;
        public String appPackageName;
        public boolean enableUserInfo;
        public CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setEnableUserInfo(boolean enableUserInfo) {
            this.enableUserInfo = enableUserInfo;
        }

        public void setCrashHandleCallback(CrashHandleCallback crashHandleCallback) {
            this.crashHandleCallback = crashHandleCallback;
        }
    }

    /**
     * Asked for extra data to attach when a crash is handled; none by default.
     */
    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    /**
     * Unlike Bugly, which starts catching crashes here, this stub only stores the id and strategy,
     * so the crash callback is never called.
     */
    public static synchronized void initCrashReport(Context context, String id, boolean isDebug, UserStrategy strategy) {
        appId = id;
        userStrategy = strategy;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    public static synchronized String getAppID() {
        return appId;
    }

    public static synchronized UserStrategy getUserStrategy() {
        return userStrategy;
    }

    public static synchronized void postCatchedException(Throwable e) {
        caughtExceptions.add(e);
    }

    public static synchronized List<Throwable> getCaughtExceptions() {
        return new ArrayList<>(caughtExceptions);
    }
}
