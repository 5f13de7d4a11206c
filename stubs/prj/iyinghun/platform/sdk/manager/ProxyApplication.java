package prj.iyinghun.platform.sdk.manager;

import android.content.Context;

/**
 * Stand-in for the distribution vendor SDK's application holder (outside code, not available
 * here): the application context, set by YH_Application.onCreate.
 */
public class ProxyApplication {
    public static Context context;
}
