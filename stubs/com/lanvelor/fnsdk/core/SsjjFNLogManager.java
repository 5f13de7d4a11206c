/*
 * Stand-in for the publisher SDK core (com.lanvelor.fnsdk.core.SsjjFNLogManager, outside code not available here).
 * Statistics are only logged; getOrderId makes a local order id.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.os.Bundle;

import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SsjjFNLogManager {

    private static final SsjjFNLogManager sInstance = new SsjjFNLogManager();

    private final AtomicInteger mOrderSeq = new AtomicInteger();

    public static SsjjFNLogManager getInstance() {
        return sInstance;
    }

    public void logAppOpen(Activity activity) {
        LogUtil.i("log appOpen");
    }

    public void logBeforeLogin() {
        LogUtil.i("log beforeLogin");
    }

    public void logLoginFinish(String uid) {
        LogUtil.i("log loginFinish uid=" + uid);
    }

    public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
        LogUtil.i("log selectServer level=" + roleLevel + " uid=" + uid + " name=" + userName + " server=" + serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        LogUtil.i("log createRole name=" + roleName + " uid=" + uid + " server=" + serverId);
    }

    public void logRoleLevel(String roleLevel, String uid, String serverId) {
        LogUtil.i("log roleLevel level=" + roleLevel + " uid=" + uid + " server=" + serverId);
    }

    /**
     * Makes an order id of digits only (time to the millisecond, then a 4-digit sequence) and hands
     * it over as "orderId" in onCompleted.
     */
    public void getOrderId(SsjjFNProduct product, String extJson, SsjjFNOrderListener listener) {
        String orderId = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", mOrderSeq.incrementAndGet() % 10000);
        LogUtil.i("order " + orderId + " product=" + product.productId + " ext=" + extJson);
        Bundle orderInfo = new Bundle();
        orderInfo.putString("orderId", orderId);
        listener.onCompleted(orderInfo);
    }
}
