package prj.iyinghun.platform.sdk;

import android.app.Application;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * Stand-in for the distribution vendor SDK's Application base class (outside code, not available
 * here): it publishes the application context through ProxyApplication.
 */
public class YH_Application extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ProxyApplication.context = this;
    }
}
