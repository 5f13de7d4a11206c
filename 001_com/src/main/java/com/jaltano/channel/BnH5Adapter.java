/*
 * Eagerly created singleton that hands the screen orientation from the SDK info, the SDK init data
 * and the device IMEI to its callers. Each getter catches any exception and returns a fallback:
 * -1, null or "" respectively.
 */
package com.jaltano.channel;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;

public class BnH5Adapter {

    public static BnH5Adapter bnH5Adapter = new BnH5Adapter();

    private BnH5Adapter() {

    }

    public static BnH5Adapter getInstance() {
        return bnH5Adapter;
    }

    public int getOrientation() {
        try {
            return SdkManager.getInstance().getSdkInfo().orientation;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 means the SDK info could not be read.
        return -1;
    }

    public InitEntity getInitData() {
        try {
            return BnSdkData.getInstance().getInitData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getIMEI() {
        try {
            return DeviceInfoManager.getInstance().getIMEI();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
