package com.jaltano.sdk.entity;

import java.util.HashMap;

/**
 * Data of the running session: init reply, login data, account info and the game's role info.
 * isDebug and gameVersion are set by BnChannelSDK.init and outlive init() and loginOut().
 */
public class BnSdkData {
    /**
     * The instance is created eagerly, so getInstance needs no locking.
     */
    private static final BnSdkData instance = new BnSdkData();

    public boolean isDebug;
    public String gameVersion;

    private InitEntity initData;
    private AccountInfoEntity accountInfo;
    /**
     * Starts non-null, so channels can fill it before init() is ever called.
     */
    private ChannelLoginEntity channelLoginEntity = new ChannelLoginEntity();
    private LoginVerificationEntity loginVerifiData;
    private HashMap<String, Object> userInfo;
    private String exitGamePicPath;

    private BnSdkData() {
    }

    public static BnSdkData getInstance() {
        return instance;
    }

    /**
     * Starts a new session. The login entity is left empty but non-null, so channels can fill it.
     */
    public void init() {
        // isDebug and gameVersion are left as they are, because they are set before init.
        initData = null;
        userInfo = null;
        exitGamePicPath = null;
        // Also clears the login fields, so a new session never sees the previous account.
        loginOut();
    }

    /**
     * Drops the login data of the account that logged out.
     */
    public void loginOut() {
        accountInfo = null;
        loginVerifiData = null;
        // A fresh entity rather than null, so callers of getChannelLoginEntity get an empty entity
        // after logout.
        channelLoginEntity = new ChannelLoginEntity();
    }

    public InitEntity getInitData() {
        return initData;
    }

    public void setInitData(InitEntity initData) {
        this.initData = initData;
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public ChannelLoginEntity getChannelLoginEntity() {
        return channelLoginEntity;
    }

    public void setChannelLoginEntity(ChannelLoginEntity channelLoginEntity) {
        // A null passed here stays null until init() or loginOut() replaces it.
        this.channelLoginEntity = channelLoginEntity;
    }

    public LoginVerificationEntity getLoginVerifiData() {
        return loginVerifiData;
    }

    public void setLoginVerifiData(LoginVerificationEntity loginVerifiData) {
        this.loginVerifiData = loginVerifiData;
    }

    public HashMap<String, Object> getUserInfo() {
        // Null until the game sets role info, and null again after init().
        return userInfo;
    }

    public void setUserInfo(HashMap<String, Object> userInfo) {
        this.userInfo = userInfo;
    }

    public String getExitGamePicPath() {
        return exitGamePicPath;
    }

    public void setExitGamePicPath(String exitGamePicPath) {
        this.exitGamePicPath = exitGamePicPath;
    }
}
