/*
 * Sends two signed POST requests for channels other than BN. The first asks whether an order is
 * paid through BN or through the channel. The second creates the server order and hands the order
 * fields back to the caller. Both copy the caller's map and add app id, channel, OS, time and sign
 * through signedParams. Each request calls its callback exactly once: with the result on success,
 * or with an empty or null value on error.
 */
package com.jaltano.sdk.bnpay.model;

import com.jaltano.sdk.entity.ChannelSwitchBuyEntity;
import com.jaltano.sdk.entity.OrderEntity;
import com.jaltano.sdk.model.SignedModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.platform.BN_ParamKey;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

/**
 * Pay requests of channels other than BN: the pay switch and the server order.
 */
public final class BuyModel extends SignedModel {

    /**
     * Asks the server whether this order is paid through BN ("1") or through the channel ("0").
     */
    public final void switchPay(HashMap<String, String> params, final SwitchPayResult callback) {
        new BnHttpHelper.Builder().build().doPost("https://sdk-host.example/api/paySwitch", signedParams(params), new HttpCallBack<ChannelSwitchBuyEntity>() {
            @Override
            public void onSuccess(ChannelSwitchBuyEntity result, int code, String msg) {
                // On success the caller gets ch_switch as sent, "1" or "0"; on error it gets "",
                // which matches neither.
                callback.finish(result.ch_switch, code, msg);
            }

            @Override
            public void onError(ChannelSwitchBuyEntity result, int code, String msg) {
                super.onError(result, code, msg);
                // super.onError runs first, so HttpCallBack's own error handling still happens
                // before the caller is told.
                callback.finish("", code, msg);
            }
        });
    }

    /**
     * Takes a server order for the channel pay. Code 2 carries an HTML message for the error
     * dialog.
     */
    public final void getOrder(final HashMap<String, String> params, final GetOrderResult callback) {
        new BnHttpHelper.Builder().build().doPost("https://sdk-host.example/api/order", signedParams(params), new HttpCallBack<OrderEntity>() {
            @Override
            public void onSuccess(OrderEntity result, int code, String msg) {
                // The caller's params are copied, so the map passed in keeps only what it had; the
                // copy gains the order id, notify url, rate and sign taken from the reply.
                HashMap<String, String> values = new HashMap<>(params);
                values.put(BN_ParamKey.PAY.YH_ORDER_ID, result.jh_order_sn);
                values.put(BN_ParamKey.PAY.YH_NOTIFY_URL, result.jh_notify_url);
                values.put(BN_ParamKey.PAY.RATE, result.exchange_rate);
                values.put(BN_ParamKey.PAY.SIGN, result.sign);
                callback.finish(values, code, msg);
            }

            @Override
            public void onError(OrderEntity result, int code, String msg) {
                super.onError(result, code, msg);
                // A null map marks failure; callers must test for null before reading order
                // fields.
                callback.finish(null, code, msg);
            }
        });
    }

    private HashMap<String, Object> signedParams(HashMap<String, String> params) {
        // Keys from the caller that share a name with the added fields ("app_id", "channel", "os",
        // "time", "sign") are overwritten here.
        HashMap<String, Object> map = new HashMap<String, Object>(params);
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("time", TimeUtil.unixTimeString());
        // sign is put last, so the map given to getSign already holds app_id, channel, os and
        // time.
        map.put("sign", getSign(map));
        return map;
    }

    public interface SwitchPayResult {
        void finish(String sw, int code, String msg);
    }

    public interface GetOrderResult {
        void finish(HashMap<String, String> values, int code, String msg);
    }
}
