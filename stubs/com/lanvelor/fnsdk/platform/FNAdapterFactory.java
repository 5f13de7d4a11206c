/*
 * Stand-in for the publisher SDK core's adapter lookup (outside code not available here). It lives
 * in the adapter's package because FNAdapterBingNiao's constructor is package-private.
 */
package com.lanvelor.fnsdk.platform;

import com.lanvelor.fnsdk.core.SsjjFNAdapter;

public class FNAdapterFactory {
    /** The channel adapter of this build. */
    public static SsjjFNAdapter create() {
        return new FNAdapterBingNiao();
    }
}
