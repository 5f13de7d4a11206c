// Stand-in for the advertising id client, which asks the device's advertising id service for the
// advertising id. There is no such service here, so every lookup throws and the caller's
// advertising id stays unset.
package com.jaltano.sdk.utils;

import android.content.Context;

public final class AdvertisingIdClient {

    public static final class AdInfo {
        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Called off the main thread. Always throws: no advertising id service is installed here.
     */
    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        throw new Exception("advertising id service not available");
    }
}
