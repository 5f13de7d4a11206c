/*
 * Copies the BN_SHOW_BN_INFO manifest meta-data flag into the shared SDK info, defaulting to true.
 */
package com.jaltano.bn;

import android.text.TextUtils;

import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;

public class BnPlatformSdkManager {

    public static void initData() {
        SdkManager.getInstance().getSdkInfo().isShowBnInfo = getShowBnInfo();
    }

    /**
     * 获取是否显示平台服务信息
     * 默认true
     */
    public static boolean getShowBnInfo() {
        // Missing meta-data throws in the first try and leaves value null, so true stands; any
        // other text except "true" (any case) gives false.
        boolean isHas = true;
        String value = null;
        try {
            value = ManifestUtils.getApplicationInfo().metaData.get("BN_SHOW_BN_INFO").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(value)) {
                isHas = Boolean.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isHas;
    }
}
