/*
 * Holds the SDK's shared runtime state in one lazily created singleton. That state covers the
 * lifecycle and login flags, the contexts and callbacks handed in for init, login and pay, and a
 * purchase state. Most fields are volatile, so a write from one thread is seen by others. The two
 * login setters are synchronized and log each new value.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.statistics.BnLog;

public class BnSdkStateManager {
    /**
     * Created on the first getInstance call under double-checked locking. Being volatile means
     * other threads see only the fully built instance.
     */
    private static volatile BnSdkStateManager bnSdkStateManager;
    public volatile String sdkLifeCycle;
    public volatile int kickState;
    private volatile int loginHttpResultType;
    private volatile int loginState;
    public volatile boolean loginlock;
    public volatile boolean isBackground;
    public volatile int lifeCycle;
    public Context initContext;
    public Context loginContext;
    public Context payContext;
    public Context exitContex;
    public LoginCallBack loginCallBack;
    public PayCallBack payCallBack;
    public InitCallBack mInitCallBack;
    public String channelType;
    public boolean uploadStartResult;
    private volatile int buyState;

    /**
     * Sets the starting values: the counters and states are 0 and the flags are false, while the
     * login result type starts at -1 rather than 0.
     */
    private BnSdkStateManager(){
        lifeCycle = 0;
        isBackground = false;
        kickState = 0;
        loginState = 0;
        loginlock = false;
        loginHttpResultType = -1;
        buyState = 0;
    }

    public static BnSdkStateManager getInstance(){
        if(bnSdkStateManager == null){
            synchronized (BnSdkStateManager.class){
                if(bnSdkStateManager == null){
                    bnSdkStateManager = new BnSdkStateManager();
                }
            }
        }

        return bnSdkStateManager;
    }

    /**
     * Synchronization keeps the log line and the assignment together. The getters read the
     * volatile field without locking.
     */
    public synchronized void setLoginResultType(int loginResultType){
        BnLog.easyLog("Login-ResultType", "the login result type is: " + loginResultType);
        this.loginHttpResultType = loginResultType;
    }

    public int getLoginHttpResultType(){
        return this.loginHttpResultType;
    }

    public synchronized void setLoginState(int loginState){
        BnLog.easyLog("Login-State", "the login state is: " + loginState);
        this.loginState = loginState;
    }

    public int getLoginState(){
        return this.loginState;
    }

    /**
     * Unlike the login setters, this write is neither synchronized nor logged.
     */
    public void setBuyState(int state){
        this.buyState = state;
    }

    public int getBuyState(){
        return this.buyState;
    }

}
