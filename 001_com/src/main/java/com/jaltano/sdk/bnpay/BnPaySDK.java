/*
 * Singleton entry point for a payment. pay() uses BnSdkStateManager's buy state to block a second
 * payment while one is running, stores the order map, builds the pay params and shows
 * BnPayDialogFragment. That fragment reads both maps back from this instance. The buy state
 * returns to 0 when the order fails validation or when the dialog reports its result.
 */
package com.jaltano.sdk.bnpay;

import android.app.Activity;
import android.os.Build;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;

public class BnPaySDK {
    private OnPayResultListener onPayResultListener;

    public interface OnPayResultListener {
        void finish(int code, String string);
    }

    public static final BnPaySDK bnPaySDK = new BnPaySDK();

    private BnPaySDK() {

    }

    public static BnPaySDK getInstance() {
        return bnPaySDK;
    }


    /**
     * The caller's order map, keyed "amount", "product_name", "cp_order_id" and others; the dialog
     * reads it to build the page URL.
     */
    private HashMap<String, String> orders;

    public HashMap<String, String> getOrders() {
        return orders;
    }

    /**
     * Rebuilt on every pay call. The dialog later adds "pay_type" and "time", then signs a copy.
     */
    private HashMap<String, Object> hashMap;

    public HashMap<String, Object> getPayParams() {
        return hashMap;
    }public void pay(HashMap<String,String> orders, OnPayResultListener onPayResultListener) {
        this.onPayResultListener = onPayResultListener;

        if (BnSdkStateManager.getInstance().getBuyState() == 1) {
            ToastUtils.show("正在支付中，请勿重复操作");
            return;
        }

        BnSdkStateManager.getInstance().setBuyState(1);

        this.orders = orders;
        if (initData()) {
            initView();
        }
    }

    /**
     * Order keys are renamed to server names, for example amount→total_fee,
     * cp_order_id→cp_trade_no and rate→exchange_rate. Validation runs before the device fields are
     * added, so only order, channel and token entries are checked. A failure reports 33 and frees
     * the buy state.
     */
    private boolean initData() {

        hashMap = new HashMap<>();

        // The token is included only when a login entity exists.
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            hashMap.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);
        }

        hashMap.put("total_fee", orders.get("amount"));//准备商品和订单信息给web界面使用
        hashMap.put("server_id", orders.get("server_id"));
        hashMap.put("cp_trade_no", orders.get("cp_order_id"));
        hashMap.put("product", orders.get("product_name"));
        hashMap.put("product_id", orders.get("product_id"));
        hashMap.put("exchange_rate", orders.get("rate"));
        hashMap.put("app_role_id", orders.get("role_id"));
        hashMap.put("app_role_name", orders.get("role_name"));
        hashMap.put("notify_url", orders.get("notify_url"));
        hashMap.put("app_id", SdkManager.getInstance().getSdkInfo().appId);//渠道信息
        hashMap.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);

        if (StringUtils.isHashMapValuesEmpty(hashMap)) {
            onPayResultListener.finish(33,
                    "订单错误，支付失败");
            BnSdkStateManager.getInstance().setBuyState(0);

            return false;
        }

        hashMap.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        hashMap.put("imei", DeviceInfoManager.getInstance().getIMEI());
        hashMap.put("os", DeviceInfoManager.getInstance().getOS());
        hashMap.put("os_version", Build.VERSION.RELEASE);
        hashMap.put("sdk_version", "3.0.5.8");
        hashMap.put("game_version", SdkManager.getInstance().getGameVersion());
        hashMap.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        hashMap.put("yh", 1);
        return true;
    }

    /**
     * The result callback forwards the code and message to the caller and frees the buy state.
     * payContext must be an Activity for the cast to work.
     */
    private void initView() {
        BnPayDialogFragment dialogFragment = BnPayDialogFragment.newInstance();

        if (!dialogFragment.isAdded()) {
            dialogFragment.setOnPayDialogResult(new BnPayDialogFragment.OnPayDialogResult() {
                @Override
                public void onResult(int result, String message) {
                    onPayResultListener.finish(result, message);
                    BnSdkStateManager.getInstance().setBuyState(0);
                }
            });
            dialogFragment.show(((Activity) BnSdkStateManager.getInstance().payContext).getFragmentManager(), "pay_dialog");
        }
    }

}
