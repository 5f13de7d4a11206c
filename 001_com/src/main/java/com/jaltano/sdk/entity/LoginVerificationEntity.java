/*
 * Plain holder for login verification fields; sdkData wraps the channel uid and is null until
 * assigned.
 */
package com.jaltano.sdk.entity;

public class LoginVerificationEntity {

    public static class SdkData {
        public String channelUid;
    }

    public String appId;
    public String channelId;
    public String gameId;
    public String accessToken;
    public String userId;
    public SdkData sdkData;
}
