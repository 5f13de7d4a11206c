/*
 * Application subclass; onCreate runs only the inherited YH_Application startup.
 */
package com.jaltano.sdk.platform;

import prj.iyinghun.platform.sdk.YH_Application;

/**
 * 基类
 */
public class BN_Application extends YH_Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
