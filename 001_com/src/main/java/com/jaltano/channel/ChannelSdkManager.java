/*
 * Builds the ChannelSdk at runtime by reflection. Unless SdkManager reports isFx, it loads the
 * channel library's Instantializer, calls its static instantialize and wraps the resulting
 * ChannelAPI in ChannelAdapter. If isFx is set, or any step throws, it falls back to the
 * platform's own SDK through a no-argument constructor. channelName records which one was built,
 * and switchBnChannel keeps the previous name in oldChannelName before switching.
 */
package com.jaltano.channel;

import android.util.Log;

import com.jaltano.sdk.utils.SdkManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import prj.iyinghun.platform.sdk.manager.ChannelAPI;

public class ChannelSdkManager {
    public static String channelName;
    public static String oldChannelName;

    public static ChannelSdk newInstance() {
        Log.v("BN_DEBUG", "[ChannelSdkManager] create channelSdk");
        if (!SdkManager.getInstance().isFx()) {
            try {
                // instantialize is static, so it is invoked with a null receiver.
                Class<?> classType = Class.forName("prj.iyinghun.platform.sdk.manager.Instantializer");
                Method method = classType.getMethod("instantialize");
                ChannelAPI api = (ChannelAPI) method.invoke(null);
                ChannelSdk channelSdk = new ChannelAdapter(api);
                setChannelName("other_channel");
                Log.v("BN_DEBUG", "[ChannelSdkManager] create channelSdk Success");
                return channelSdk;
            } catch (Exception e) {
                Log.e("BN_DEBUG", "[ChannelSdkManager] create channelSdk error: " + e.toString());
                e.printStackTrace();
            }
        }
        return createBnChannel();
    }

    public static ChannelSdk switchBnChannel() {
        // Must run before createBnChannel, which overwrites channelName with "bingniao".
        oldChannelName = channelName;
        return createBnChannel();
    }

    private static ChannelSdk createBnChannel() {
        ChannelSdk channelSdk = null;
        try {
            Class<?> classType = Class.forName("com.jaltano.bn.BnPlatformSdk");
            Constructor<?> constructor = classType.getConstructor();
            channelSdk = (ChannelSdk) constructor.newInstance();
            setChannelName("bingniao");
            Log.e("BN_DEBUG", "[ChannelSdkManager] create bnSdk Success");
            return channelSdk;
        } catch (Exception e) {
            Log.e("BN_DEBUG", "[ChannelSdkManager] create bn channelSdk error: " + e.toString());
            e.printStackTrace();
        }
        // Null when the platform SDK class is absent or its constructor fails. Both factory
        // methods can then return null.
        return null;
    }

    public static void setChannelName(String channelName) {
        Log.v("BN_DEBUG", "[ChannelSdkManager] the channel name is:" + channelName);
        ChannelSdkManager.channelName = channelName;
    }

}
