/*
 * Shows the payment web page in a full-screen dialog and turns what the page does into a single
 * payment result. The URL is built from BnPaySDK's orders and the login data, and a failed or
 * timed-out load is retried once on a second host. When the page sends a "cpinfo" JSON message
 * through the "android" bridge, BnPaySDK's pay params are signed and handed back to the page's
 * named callback. Listener callbacks from the web view set resultCode and close the dialog, and
 * onDismiss turns resultCode into a code for OnPayDialogResult. It also serves the page's image
 * picker (request 52) and shows a loading indicator around an app launch.
 */
package com.jaltano.sdk.bnpay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.bnpay.model.BuyModel;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.PayJsCallEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.BnWebUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.TimeUtil;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值dialog界面
 */
public class BnPayDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener,
        BnWebView.OnFileChoseListener, BnWebView.OnHttpInterceptListener, BnWebView.OnInterceptLifeListener {
    /**
     * The title bar stays hidden until a cpinfo message sets showNav to "1" and the next full page
     * finish animates it in.
     */
    private RelativeLayout rlTitle;
    private FrameLayout flContent;
    private ImageView ivBack;
    private ImageView ivClose;
    private ImageView ivRefresh;
    private TextView tvTitle;

    private BnWebView bnWebView;

    private OnPayDialogResult onPayDialogResult;

    private SendCpData sendCpData;

    /**
     * Fallback counter: 0 means the primary host is in use. The first main-page error or timeout
     * reloads from the second host and sets it to 1, and the next failure closes the dialog as a
     * failure.
     */
    private int times;

    /**
     * File-chooser callback, held from getFile until onActivityResult answers request 52.
     */
    private ValueCallback valueCallback;
    /**
     * Last URL built by loadUrl; onPageError compares against it and isPayPage matches its host
     * and scheme.
     */
    private String url;

    //0取消支付
    //1支付成功
    //2支付失败
    //-1默认 以上都没有 按取消处理
    private int resultCode = -1;

    /**
     * The arguments bundle stays empty because all order data is read from the BnPaySDK singleton,
     * so BnPaySDK.pay must fill it before this is shown.
     */
    public static BnPayDialogFragment newInstance() {
        Bundle args = new Bundle();
        BnPayDialogFragment fragment = new BnPayDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhBarwebview);
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.StyleRes.yhFullscreenDialog);
    }

    /**
     * The order matters: initView creates bnWebView, which initWeb and initData both use. The key
     * listener returns false, so back still closes the dialog, and the resultCode of 0 it leaves
     * makes onDismiss report a cancel.
     */
    @Override
    protected void init() {
        super.init();
        initView();
        initWeb();
        initData();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    resultCode = 0;
                }
                return false;
            }
        });
    }

    private void initView() {
        rlTitle = contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhRlTitle));
        flContent = contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhFlContent));
        ivBack = contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvBack));
        ivClose = contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        ivRefresh = contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvUpdate));
        tvTitle = contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvTitle));

        // Close, refresh and the whole title bar start hidden; only ivBack can be used once the
        // bar appears.
        ivClose.setVisibility(View.GONE);
        ivRefresh.setVisibility(View.GONE);
        rlTitle.setVisibility(View.GONE);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == bnWebView) {
                    return;
                }
                // Back counts as a user cancel before the dialog closes.
                resultCode = 0;
                onClose();
            }
        });

        // The fragment is registered as all four web-view listeners, so intercepts, lifecycle
        // events and file picks all come back here.
        bnWebView = new BnWebView(getActivity(), "pay");
        bnWebView.setFragment(this);

        bnWebView.setOnBnInterceptListener(this);
        bnWebView.setOnInterceptLifeListener(this);
        bnWebView.setOnHttpInterceptListener(this);
        bnWebView.setOnFileChoseListener(this);

        // The 20000 ms timeout drives onPageTimeOut and its retry on the second host.
        bnWebView.setTimeOut(20000);
        bnWebView.getWebView().setLayoutParams(
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.addView(bnWebView.getWebView());


    }

    private void initWeb() {
        sendCpData = new SendCpData();
        sendCpData.setOnJsCallListener(new SendCpData.OnJsCallListener() {
            @Override
            public void jsCall(final String string) {
                // Messages that arrive after the dialog stops showing are dropped, so no order
                // data is sent to a closing page.
                if (getDialog().isShowing()) {
                    setOrderToWeb(string);
                }
            }
        });

        // The page reaches the bridge as window.android.sendCpData(json).
        bnWebView.getWebView().addJavascriptInterface(sendCpData, "android");

    }

    private void initData() {
        // Resetting the counter makes the first load use the primary host.
        times = 0;
        loadUrl("https://m.gamepay.example/index/web");
    }

    /**
     * Only product_name and user_name are URL-encoded, while the other query values are added as
     * they are. Any exception, such as a missing login entity or missing orders, is logged and
     * closes the dialog with resultCode unchanged.
     */
    private void loadUrl(String domainName) {
        try {
            String bn_uid = BnSdkData.getInstance().getChannelLoginEntity().getBnUid();

            url = domainName
                    + "?app_id=" + SdkManager.getInstance().getSdkInfo().appId
                    + "&channel=" + SdkManager.getInstance().getSdkInfo().xmlChannel
                    + "&total_fee=" + BnPaySDK.getInstance().getOrders().get("amount")
                    + "&sdk_version=3.0.5.8"
                    + "&os=" + DeviceInfoManager.getInstance().getOS()
                    + "&product_name=" + Uri.encode(BnPaySDK.getInstance().getOrders().get("product_name"))
                    + "&user_name=" + Uri.encode(BnSdkData.getInstance().getChannelLoginEntity().username)
                    + "&user_id=" + bn_uid
                    + "&time=" + TimeUtil.unixTimeString();
            BnLog.easyLog("BnPayDialogFragment", "loadurl start, the url is: " + url);
            // A new progress listener is set on each call, so the retry's listener replaces the
            // first one.
            bnWebView.setOnProgressListener(new BnWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    BnLog.easyLog("BnPayDialogFragment", "this progress is start " + times);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    BnLog.easyLog("BnPayDialogFragment", "this progress is finish " + times);
                }

                @Override
                public void onPageRealFinish(WebView webView) {
                    BnLog.easyLog("BnPayDialogFragment", "this progress is realfinish " + times
                            + "   " + webView.getUrl());

                    // The flag is reset after the animation so later page finishes don't replay
                    // it.
                    if ("1".equals(showNav)) {
                        showTitleLayout();
                        showNav = "0";
                    }
                }

                @Override
                public void onPageError(WebView view) {
                    String url = view.getUrl();

                    // The page URL is decoded before the comparison below, and the raw URL is kept
                    // if decoding fails.
                    try {
                        url = URLDecoder.decode(view.getUrl(), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    BnLog.easyLog("BnPayDialogFragment", "this progress is error: " + times
                            + "   the url is: " + url + " the base url is:"
                            + BnPayDialogFragment.this.url);
                    // Only an error on the page just loaded counts toward the retry. Errors on
                    // other URLs only show a toast. Example: the first main-page error reloads
                    // with times 0→1, and a second one sets resultCode 2 and closes.
                    if (BnPayDialogFragment.this.url != null
                            && BnPayDialogFragment.this.url.equals(url)) {
                        if (times == 0) {
                            // loadUrl replaces url with the second host's URL, so later errors are
                            // compared against that host.
                            loadUrl("https://m2.gamepay.example/index/web");
                            times++;
                        } else {
                            resultCode = 2;
                            ToastUtils.show("\u9875\u9762\u52a0\u8f7d\u5931\u8d25");
                            onClose();
                        }
                    } else {
                        ToastUtils.show("\u9875\u9762\u52a0\u8f7d\u5931\u8d25");
                    }
                }

                @Override
                public void onPageTimeOut() {
                    BnLog.easyLog("BnPayDialogFragment", "this progress is timeout " + times);
                    if (times == 0) {
                        loadUrl("https://m2.gamepay.example/index/web");
                        times++;
                    } else {
                        resultCode = 2;
                        ToastUtils.show("\u9875\u9762\u52a0\u8f7d\u8d85\u65f6");
                        onClose();
                    }
                }
            });
            bnWebView.getWebView().loadUrl(url);
        } catch (Exception e) {
            BnLog.easyErrorLog("BnPayDialogFragment", "loadUrl error: " + e.toString());
            e.printStackTrace();
            onClose();
        }

    }

    /**
     * The JSON is parsed on the calling thread, and the rest is posted to the WebView so it runs
     * on the UI thread, since JavascriptInterface calls arrive on a background thread.
     */
    private void setOrderToWeb(String payResult) {
        BnLog.easyLog("BnPayDialogFragment", "the click pay result is: " + payResult);
        Gson gson = new Gson();
        final PayJsCallEntity payJsCallEntity = gson.fromJson(payResult, PayJsCallEntity.class);
        bnWebView.getWebView().post(new Runnable() {
            @Override
            public void run() {
                // Signed order data goes back only while the WebView still shows a page on the
                // same host and scheme as url.
                if (!isPayPage(bnWebView.getWebView().getUrl())) {
                    BnLog.easyErrorLog("BnPayDialogFragment", "the page is not the pay page, ignore cpinfo");
                    return;
                }
                // Only the "cpinfo" action is handled, and any other action is ignored.
                if (payJsCallEntity.action.equals("cpinfo")) {
                    // A missing pay type is stored as an empty string, so the "pay_type" key is
                    // always present in the map that gets signed.
                    if (payJsCallEntity.payType == null) {
                        BnPaySDK.getInstance().getPayParams().put("pay_type", "");
                    } else {
                        BnPaySDK.getInstance().getPayParams().put("pay_type", payJsCallEntity.payType);
                    }

                    if (!StringUtils.isEmpty(payJsCallEntity.showNav)) {
                        showNav = payJsCallEntity.showNav;
                    }

                    // The timestamp is refreshed on every request, so each signature covers the
                    // current time.
                    BnPaySDK.getInstance().getPayParams().put("time", TimeUtil.unixTimeString());//拼接支付时的时间

                    // Working on a copy keeps the shared pay params free of "sign". The signature
                    // is computed over every other entry before it is added.
                    HashMap<String, Object> hashMapOrdersOk = new HashMap<>();
                    for (Map.Entry<String, Object> stringObjectEntry : BnPaySDK.getInstance().getPayParams().entrySet()) {

                        hashMapOrdersOk.put(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                    }

                    hashMapOrdersOk.put("sign", BuyModel.getSign(hashMapOrdersOk));
                    String orderGson = "";

                    try {
                        // serializeNulls keeps null-valued keys in the JSON, so the page receives
                        // the same key set that was signed.
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        orderGson = gson.toJson(hashMapOrdersOk);//Gson拼接所有的数据信息
                    } catch (Exception e) {
                        BnLog.easyErrorLog("BnPayDialogFragment", "get order hashmap to string error: " + e.getMessage());
                        e.printStackTrace();
                    }

                    bnWebView.setTimeOut(-1);
                    // On KitKat and later the JSON is passed as an object literal, but older
                    // versions wrap it in single quotes, so the callback receives a string there.
                    // Example with callbackName "cb": javascript:cb({...}) versus
                    // javascript:cb('{...}').
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        String call = "javascript:" + payJsCallEntity.callbackName + "(" + orderGson + ")";

                        bnWebView.getWebView().evaluateJavascript(call, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {

                            }
                        });
                    } else {
                        String call = "javascript:" + payJsCallEntity.callbackName + "('" + orderGson + "')";
                        bnWebView.getWebView().loadUrl(call);
                    }
                }
            }
        });
    }

    private boolean isPayPage(String pageUrl) {
        if (url == null || pageUrl == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri page = Uri.parse(pageUrl);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme());
    }

    public void setOnPayDialogResult(OnPayDialogResult onPayDialogResult) {
        this.onPayDialogResult = onPayDialogResult;
    }

    /**
     * The web view's value becomes the final result that onDismiss reports.
     */
    @Override
    public void interceptClos(int result) {
        BnLog.easyLog("BnPayActivity", "intercept the pay result is " + result);
        resultCode = result;
        onClose();
    }

    /**
     * The URL is loaded in a separate BnWebView tagged "hide" that is never added to the layout.
     * The URL and referer are URL-decoded, and the Referer header is sent only when the referer is
     * non-empty. An empty URL loads nothing, and decode errors are only printed.
     */
    @Override
    public void interceptGo(String url, String referer) {
        BnWebView weblive = new BnWebView(getActivity(), "hide");
        weblive.setOnBnInterceptListener(this);
        weblive.setScrollShow(false);
        if (!StringUtils.isEmpty(referer)) {
            if (!StringUtils.isEmpty(url)) {
                try {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    weblive.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), extraHeaders);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            if (!StringUtils.isEmpty(url)) {
                try {
                    weblive.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Needs at least five elements, because indexes 2, 3 and 4 fill the query's selection
     * arguments.
     */
    @Override
    public void interceptFromWxMini(String[] results) {
        if (results.length < 5) {
            BnLog.easyErrorLog("BnPayDialogFragment", "get results size is have empty");
            return;
        }

        /**
         * 判断是否存在微信入口类
         */
        boolean wxEntryActivityAllowExported = false;

        try {
            // The entry class name is the host app's package name plus ".wxapi.WXEntryActivity",
            // and Class.forName throwing means it is absent.
            String wxEntryActivityPath = getActivity().getPackageName() + ".wxapi.WXEntryActivity";
            BnLog.easyLog("BnPayDialogFragment", "WXEntryActivity path: " + wxEntryActivityPath);
            Class.forName(wxEntryActivityPath);
            wxEntryActivityAllowExported = true;
        } catch (Exception e) {
            e.printStackTrace();
            BnLog.easyLog("BnPayDialogFragment", "can not find WXEntryActivity");
        }

        // Without the entry class the payment is reported as failed and the dialog closes.
        if (!wxEntryActivityAllowExported) {
            resultCode = 2;
            onClose();
            return;
        }

        // The query's selection arguments pass results[2], results[3], a result-page path carrying
        // results[4] as tokenid, and "0". The returned rows are never read, and the cursor is only
        // closed.
        Cursor cursor = getActivity().getContentResolver().query(
                Uri.parse(new String(Base64.decode("Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=".getBytes(), 0))),
                null, null,
                new String[]{
                        results[2],
                        results[3],
                        "pages/payment/result?tokenid=" + results[4] + "&isBack=1",
                        "0"
                },
                null);
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 执行拉起之前的回调，拉起微信时显示loading
     */
    @Override
    public void beforeActivon(String type) {
        // Only the "weixin" type shows the loading dialog, marks the state as open and arms the
        // 2-second auto-close.
        if ("weixin".equals(type)) {
            intentWxState = 1;
            BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在打开微信");
            lazyCloseWxLoading();
        }
    }

    /**
     * "1" asks for the title bar; it is set from cpinfo messages and read in onPageRealFinish.
     */
    private String showNav = "0";

    private void showTitleLayout() {
        // The bar slides up from one bar-height below its place to its final position over 500 ms.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f
        );
        translate.setDuration(500);
        rlTitle.startAnimation(translate);
        rlTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void getFile(ValueCallback filePathCallback) {
        // Request code 52 ties the picker result back to this callback in onActivityResult. Before
        // KitKat a GET_CONTENT intent is used, and from KitKat on ACTION_PICK on external images.
        valueCallback = filePathCallback;
        Intent intent = new Intent();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }

        startActivityForResult(intent, 52);
    }

    /**
     * 微信打开状态 0未打开  1打开
     */
    int intentWxState = 0;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (onPayDialogResult != null) {
            if (resultCode == 0) {
                onPayDialogResult.onResult(34/*yhCancel*/, "取消支付");
                ToastUtils.show("取消支付");
            } else if (resultCode == 1) {
                onPayDialogResult.onResult(32/*yhSuccess*/, "支付成功");
                ToastUtils.show("支付成功");
            } else if (resultCode == 2) {
                onPayDialogResult.onResult(33/*yhFail*/, "支付失败");
                ToastUtils.show("支付失败");
            } else if (resultCode == -1) {
                onPayDialogResult.onResult(34/*yhCancel*/, "");
            }

        } else {
            BnLog.easyErrorLog("BnPayDialogFragment", "the onPayDialogResult is null");
            ToastUtils.show("支付异常");
        }

        /**
         * 关闭微信loading
         */
        if (intentWxState == 1) {
            closeWxLoading();
        }
        // Web-view listeners are cleared on dismiss so no callbacks reach the closed fragment.
        bnWebView.cancelAllListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 关闭微信loading
         */
        if (requestCode == 51) {
            if (intentWxState == 1) {
                closeWxLoading();
            }
        }

        // A cancelled pick still answers the callback with null so the page's chooser isn't left
        // waiting, and the reference is dropped.
        if (requestCode == 52) {
            if (resultCode == Activity.RESULT_OK) {
                BnWebUtils.seleteH5File(data, valueCallback);
            } else {
                valueCallback.onReceiveValue(null);
                valueCallback = null;
            }
        }
    }

    /**
     * Plain HTTP intercepts are ignored on the payment page.
     */
    @Override
    public void interceptHttp(String url) {
    }

    /**
     * Password-change intercepts are ignored here.
     */
    @Override
    public void interceptChgpwd(String key) {
    }

    /**
     * Receives the result code (32, 33 or 34) and message once the dialog is dismissed.
     */
    public interface OnPayDialogResult {
        void onResult(int result, String message);
    }

    /**
     * 超时关闭微信loading 2秒 如果没有拉起会卡loading过程
     */
    private void lazyCloseWxLoading() {
        // The Handler is bound to the calling thread's looper. After 2000 ms, if the state is
        // still 1, closeWxLoading is posted to the main looper.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (intentWxState == 1) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeWxLoading();
                        }
                    });
                }
            }
        }, 2 * 1000);
    }

    /**
     * 关闭微信loading
     */
    void closeWxLoading() {
        // Dismisses the shared loading dialog and resets the state so later checks skip it.
        BnLoadingDialog.getInstance().dismiss();
        intentWxState = 0;
    }

}
