/*
 * Wraps a WebView built on the application context with JavaScript, DOM storage and file access
 * on, and registers itself as every listener of its BnWebViewClient and BnWebChromeClient. Those
 * clients call back here with intercepted links. Custom links arrive as split string arrays routed
 * by their second element, and http links are passed on or consumed according to the tag given at
 * construction. Tel, file, weixin and other links are handed to the system as intents. A timer
 * stops any load that runs past timeOut milliseconds so it can be reported as a timeout.
 */
package com.jaltano.sdk.ui.widget;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnOnProgressListener;
import com.jaltano.sdk.ui.webview.BnWebChromeClient;
import com.jaltano.sdk.ui.webview.BnWebViewClient;
import com.jaltano.sdk.ui.webview.ExternalInterceptListener;
import com.jaltano.sdk.ui.webview.FileChooseListener;
import com.jaltano.sdk.ui.webview.HttpInterceptListener;
import com.jaltano.sdk.ui.webview.InterceptResultListener;
import com.jaltano.sdk.ui.webview.SchemeInterceptListener;
import com.jaltano.sdk.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.List;

/**
 * 平台使用的web service，特殊处理逻辑的都在web view中处理
 *
 */
public class BnWebView implements BnOnProgressListener,
    ExternalInterceptListener,
    FileChooseListener,
    HttpInterceptListener,
    InterceptResultListener,
    SchemeInterceptListener
{
    // 自定义的标识
    public static final String HIDE = "hide";
    /**
     * Tags compared against tag in httpInterceptResult: LOGIN_ERROR, UPDATA and BOARD consume http
     * loads, while PAY only forwards them.
     */
    public static final String LOGIN_ERROR = "login_error";
    public static final String PAY = "pay";
    public static final String FULL_SCREEN = "full_screen";
    
    public static final String BOARD = "board";
    public static final String EXERCOSE = "exercise";
    public static final String FORUM = "forum";
    public static final String GIFT = "gift";
    public static final String TEL_SERVICE = "tel_service";
    public static final String PERSONAL_CENTER = "personal_center";

    public static final String UPDATA = "update";


    
    private WebView mWebView;
    private WebSettings mWebSettings;
    private BnWebViewClient bnWebViewClient;
    
    private Context context;
    
    /**
     * When set, activities are launched through this fragment instead of context, and the weixin
     * launch uses startActivityForResult on it.
     */
    private Fragment fragment;
    
    /**
     * Set at construction and never null-checked; httpInterceptResult switches on it, so a null
     * tag throws there.
     */
    private String tag;
    
    private OnBnInterceptListener onBnInterceptListener;
    private OnHttpInterceptListener onHttpInterceptListener;
    private OnInterceptLifeListener onInterceptLifeListener;
    private OnExternalInterceptListener onExternalInterceptListener;
    private OnFileChoseListener onFileChoseListener;
    
    private OnProgressListener onProgressListener;
    
    /**
     * Set by the timer when a load overran and cleared at the end of onPageRealFinish and
     * onPageError, so it only describes the load in progress.
     */
    private boolean isTimeOut;
    /**
     * Load timeout in milliseconds; 0 or less disables the timer in onPageStarted.
     */
    private int timeOut = 15000;
    /**
     * 0 means no load pending or the load has finished, 1 means loading and 2 means failed.
     * onPageStarted sets 1, onPageRealFinish resets to 0 and onPageError sets 2.
     */
    private int loadState = 0;
    private Handler timeHandler;
    /**
     * Runs timeOut ms after a load starts and acts only if that load is still at state 1, so a
     * load that finished or failed in time is left alone.
     */
    private Runnable timeRunnable = new Runnable()
    {
        public void run()
        {
            if (loadState == 1)
            {
                loadTimeOut();
            }
        }
    };
    
    public void setFragment(Fragment fragment)
    {
        this.fragment = fragment;
    }
    
    public BnWebView(Context context, String tag)
    {
        this.context = context;
        this.tag = tag;
        init();
    }
    
    private void init()
    {
        initView();
        initSetting();
    }
    
    private void initView()
    {
        // Built on the application context, so the WebView holds no activity; activity launches go
        // through context or fragment instead.
        mWebView = new WebView(context.getApplicationContext());
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initSetting()
    {
        mWebSettings = mWebView.getSettings();
        // js
        mWebSettings.setJavaScriptEnabled(true);
        // storage
        mWebSettings.setDomStorageEnabled(true);
        // cache
        mWebSettings.setAppCacheEnabled(true);


        // Appends a fixed token to the default user agent rather than replacing it, so the
        // platform's own string is kept.
        String userAgent = mWebSettings.getUserAgentString();
        userAgent += " f23ed13e";
        mWebSettings.setUserAgentString(userAgent);


        // Lets media play without a tap; this call needs API 17, which the TargetApi annotation
        // covers.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setAllowFileAccess(true);
        
        // setting webview clients
        bnWebViewClient = new BnWebViewClient(context);
        // Every callback of both clients is routed to this object, so all interception and
        // progress events arrive at the methods below.
        bnWebViewClient.setInterceptListener(this);
        bnWebViewClient.setExternalListener(this);
        bnWebViewClient.setHttpListener(this);
        bnWebViewClient.setProgressListener(this);
        bnWebViewClient.setSchemeListener(this);
        
        BnWebChromeClient bnWebChromeClient = new BnWebChromeClient();
        bnWebChromeClient.setBnWebFileChoseListener(this);
        bnWebChromeClient.setBnOnProgressListener(this);
        
        mWebView.setWebViewClient(bnWebViewClient);
        mWebView.setWebChromeClient(bnWebChromeClient);
    }
    
    /**
     * 控制滚动条的显示与隐藏
     *
     * @param isShow
     */
    public void setScrollShow(boolean isShow)
    {
        // Only hides the bars; passing true leaves them as they are.
        if (!isShow)
        {
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
        }
    }
    
    public void loadData(String data)
    {
        if (mWebView != null)
        {
            // With a null base URL the markup loads with no base for relative links; the mime type
            // and encoding describe data.
            mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }
    

    
    /**
     * Only the weixin scheme is acted on, and other schemes are just logged. A null scheme throws
     * in the switch.
     */
    @Override
    public void externalInterceptResult(String scheme, final String url)
    {
        BnLog.easyLog("webview", "intercept external: " + scheme + "   " + url);
        switch (scheme)
        {
            case "weixin":
                interceptFromWx(url);
                break;
            default:
                break;
        }
    }
    
    /**
     * The return value tells the client whether the load is consumed. It is true for LOGIN_ERROR,
     * UPDATA and BOARD, which also pass the url to onHttpInterceptListener. With PAY the url is
     * passed on but false lets the page keep loading, and any other tag returns false without
     * passing it on.
     */
    @Override
    public boolean httpInterceptResult(String url)
    {
        BnLog.easyLog("webview", "intercept http: " + url + "   tag: " + tag);
        switch (tag)
        {
            case LOGIN_ERROR:
                interceptFromHttp(url);
                return true;
            case UPDATA:
                interceptFromHttp(url);
                return true;
                
            case BOARD:
            {
                interceptFromHttp(url);
            }
                return true;
                

            default:
                // 支付页面也转交拦截结果，但不拦截加载
                if (PAY.equals(tag))
                {
                    interceptFromHttp(url);
                }
                break;
        }
        return false;
    }
    
    /**
     * Opens the url with ACTION_VIEW, preferring the fragment. A failure such as no activity able
     * to handle it is logged, not thrown.
     */
    @Override
    public void httpFileEndResult(String url)
    {
        BnLog.easyLog("webview", "intercept file: " + url);
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment != null)
            {
                fragment.startActivity(intent);
            }
            else
            {
                context.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            BnLog.easyErrorLog("webview",
                "intercept file and into app error: " + e.getMessage());
        }
    }
    
    /**
     * urlList holds a split custom link whose element 1 names the action and whose later elements
     * carry its arguments. It must have at least two elements, since element 1 is read before any
     * length check. Unknown actions are logged and ignored.
     */
    @Override
    public void interceptResult(String[] urlList)
    {
        BnLog.easyLog("webview", "intercept bn: " + urlList[1]);
        switch (urlList[1])
        {
            case "go":
                interceptFromGo(urlList);
                break;
            case "pclose":
                interceptFromClose(urlList);
                break;
            case "fly":
                interceptFromFly(urlList);
                break;
            case "chgpwd":
                interceptFromChgpwd(urlList);
                break;
            case "copy":
                interceptFromCopy(urlList);
                break;
            case "wftmini":
                interceptFromWxMini(urlList);
                break;
        }
    }
 


    
    /**
     * 打开微信小程序
     *
     * @param urlList
     */
    protected void interceptFromWxMini(String[] urlList)
    {
        // Passes the whole array through; the listener does the parsing.
        if (onBnInterceptListener != null)
            onBnInterceptListener.interceptFromWxMini(urlList);
    }
    
    /**
     * 拦截的关闭操作
     */
    protected void interceptFromClose(String[] urlList)
    {
        // Maps element 2 to a close type: a missing element gives 0, "1" gives 1 and "2" gives 2,
        // and any other value closes nothing. For example {x, "pclose", "2"} calls
        // interceptClos(2).
        if (onBnInterceptListener == null)
            return;
        
        if (urlList.length <= 2)
        {
            onBnInterceptListener.interceptClos(0);
            return;
        }
        
        if (urlList[2].equals("1"))
        {
            onBnInterceptListener.interceptClos(1);
        }
        else if (urlList[2].equals("2"))
        {
            onBnInterceptListener.interceptClos(2);
        }
    }
    
    /**
     * 拦截的去某个页面
     */
    protected void interceptFromGo(String[] urlList)
    {
        if (onBnInterceptListener == null)
            return;
        
        // Exactly three elements give a target with no referer, and four give both. {x, "go", "a"}
        // calls interceptGo("a", null); any other length is ignored.
        if (urlList.length == 3)
        {
            onBnInterceptListener.interceptGo(urlList[2], null);
        }
        else if (urlList.length == 4)
        {
            onBnInterceptListener.interceptGo(urlList[2], urlList[3]);
        }
    }
    
    /**
     * 拦截的去某个页面-外链
     */
    protected void interceptFromFly(String[] urlList)
    {
        // Element 2 is percent-decoded as UTF-8 before being opened, so "a%2Fb" becomes "a/b". A
        // missing argument does nothing, and decode or launch errors are only printed.
        if (urlList.length > 2)
        {
            try
            {
                String url = URLDecoder.decode(urlList[2], "utf-8");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (fragment != null)
                {
                    fragment.startActivity(intent);
                }
                else
                {
                    context.startActivity(intent);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 修改密码
     *
     * @param urlList
     */
    protected void interceptFromChgpwd(String[] urlList)
    {
        if (onBnInterceptListener == null)
            return;
        
        // The token is element 2 as given, not decoded; without it nothing is called.
        if (urlList.length > 2)
        {
            onBnInterceptListener.interceptChgpwd(urlList[2]);
        }
    }
    
    protected void interceptFromCopy(String[] urlList)
    {
        // Element 2 is decoded as in interceptFromFly, where "+" also becomes a space, so "a+b" is
        // copied as "a b". A missing argument copies nothing and shows no toast.
        if (urlList.length > 2)
        {
            try
            {
                String url = URLDecoder.decode(urlList[2], "utf-8");
                ClipboardManager cm = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("text", url);
                if (cd != null && cm != null)
                {
                    cm.setPrimaryClip(cd);
                }
                ToastUtils.show("复制成功");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 调起微信
     *
     * @param url
     */
    protected void interceptFromWx(String url)
    {
        // The life listener hears beforeActivon("weixin") before any launch. With a fragment set,
        // the intent starts for a result and only while the fragment is added; if it is not added,
        // the notice has fired but nothing starts.
        if (isWxClientAvailable(context))
        {
            if (onInterceptLifeListener != null)
                onInterceptLifeListener.beforeActivon("weixin");
            
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment != null)
            {
                if (fragment.isAdded())
                {
                    fragment.startActivityForResult(intent, 51);
                }
            }
            else
            {
                context.startActivity(intent);
            }
        }
        else
        {
            ToastUtils.show("请检查是否已安装微信APP");
        }
    }
    
    /**
     * 判断本机是否存在微信
     *
     * @param context
     * @return
     */
    private boolean isWxClientAvailable(Context context)
    {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> pInfo = manager.getInstalledPackages(0);
        boolean isPckExist = false;
        if (pInfo != null)
        {
            for (int i = 0; i < pInfo.size(); i++)
            {
                if (pInfo.get(i).packageName.equals("com.tencent.mm"))
                {
                    isPckExist = true;
                    break;
                }
            }
        }
        return isPckExist;
    }
    
    /**
     * 拦截的返回数据
     */
    protected void interceptFromHttp(String url)
    {
        if (onHttpInterceptListener != null)
            onHttpInterceptListener.interceptHttp(url);
    }
    
    public void setOnBnInterceptListener(
        OnBnInterceptListener onBnInterceptListener)
    {
        this.onBnInterceptListener = onBnInterceptListener;
    }
    
    public void setOnExternalInterceptListener(
        OnExternalInterceptListener onExternalInterceptListener)
    {
        this.onExternalInterceptListener = onExternalInterceptListener;
    }
    
    public void setOnHttpInterceptListener(OnHttpInterceptListener onHttpInterceptListener)
    {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }
    
    public void setOnInterceptLifeListener(
        OnInterceptLifeListener onInterceptLifeListener)
    {
        this.onInterceptLifeListener = onInterceptLifeListener;
    }
    
    public void setOnFileChoseListener(OnFileChoseListener onFileChoseListener)
    {
        this.onFileChoseListener = onFileChoseListener;
    }
    
    public interface OnBnInterceptListener
    {
        /**
         * 拦截
         *
         * @param url
         */
        void interceptGo(String url, String referer);
        
        /**
         * 关闭页面
         */
        void interceptClos(int type);
        
        /**
         * 修改密码
         *
         * @param token
         */
        void interceptChgpwd(String token);
        
        /**
         * 跳转到微信小程序
         *
         * @param urlList
         */
        void interceptFromWxMini(String[] urlList);
    }
    
    public interface OnExternalInterceptListener
    {
    }
    
    public interface OnHttpInterceptListener
    {
        /**
         * 截获的url
         *
         * @param url
         */
        void interceptHttp(String url);
    }
    
    public interface OnInterceptLifeListener
    {
        /**
         * 去三方app前调用
         *
         * @param type
         */
        void beforeActivon(String type);
    }
    
    public interface OnFileChoseListener
    {
        void getFile(ValueCallback callback);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        loadState = 1;
        
        if (timeOut > 0)
        {
            // an earlier load's timer is dropped, so it can't end this load
            if (timeHandler != null)
                timeHandler.removeCallbacks(timeRunnable);
            // A new Handler binds to the looper of the thread calling onPageStarted, so the
            // timeout runs on that thread.
            timeHandler = new Handler();
            timeHandler.postDelayed(timeRunnable, timeOut);
        }
        
        if (onProgressListener != null)
            onProgressListener.onPageStarted(view, url, favicon);
    }
    
    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (onProgressListener != null)
            onProgressListener.onPageFinished(view, url);
    }
    
    /**
     * stopLoading ends the load. The timeout itself is reported only if onPageRealFinish is then
     * called, since that method reads isTimeOut.
     */
    private void loadTimeOut()
    {
        isTimeOut = true;
        mWebView.stopLoading();
    }
    
    @Override
    public void onPageRealFinish(WebView view)
    {
        // 防止 onPageFinished 可能回调多次
        if (loadState != 0)
        {
            loadState = 0;
            
            if (onProgressListener != null)
            {
                // A timed-out load reports onPageTimeOut instead of onPageRealFinish. Its timer
                // has already run, so only the success path removes a pending one. With no
                // progress listener nothing is reported, but the state still resets.
                if (!isTimeOut)
                {
                    onProgressListener.onPageRealFinish(view);
                    if (timeHandler != null)
                        timeHandler.removeCallbacks(timeRunnable);
                }
                else
                    onProgressListener.onPageTimeOut();
            }
            
            isTimeOut = false;
        }
    }
    
    @Override
    public void onPageError(WebView view)
    {
        // State 2 keeps a pending timer from stopping the page. Because the state is non-zero, a
        // later onPageRealFinish for this load still reports.
        loadState = 2;
        if (onProgressListener != null)
            onProgressListener.onPageError(view);
        
        isTimeOut = false;
    }
    
    @Override
    public void telInterceptResult(String url)
    {
        BnLog.easyLog("webview", "intercept tel: " + url);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        try
        {
            if (fragment == null)
            {
                context.startActivity(intent);
            }
            else
            {
                fragment.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    @Override
    public void otherInterceptResult(String url)
    {
        BnLog.easyLog("webview", "intercept other: " + url);
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (fragment != null)
            {
                fragment.startActivity(intent);
            }
            else
            {
                context.startActivity(intent);
            }
        }
        catch (Exception e)
        {
            BnLog.easyErrorLog("webview",
                "intercept other and into app error: " + e.getMessage());
        }
    }
    
    @Override
    public void getFile(ValueCallback callback)
    {
        // Forwards the chrome client's file callback; with no listener set, the call is dropped.
        if (onFileChoseListener != null)
        {
            onFileChoseListener.getFile(callback);
        }
    }
    
    /**
     * Detaches this object from the web view client only. The chrome client keeps its file and
     * progress listeners, and the host listeners set here stay in place.
     */
    public void cancelAllListener()
    {
        bnWebViewClient.setInterceptListener(null);
        bnWebViewClient.setExternalListener(null);
        bnWebViewClient.setHttpListener(null);
        bnWebViewClient.setProgressListener(null);
        bnWebViewClient.setSchemeListener(null);
    }
    
    public void setOnProgressListener(OnProgressListener onProgressListener)
    {
        this.onProgressListener = onProgressListener;
    }
    
    public interface OnProgressListener
    {
        void onPageStarted(WebView view, String url, Bitmap favicon);
        
        void onPageFinished(WebView view, String url);
        
        void onPageRealFinish(WebView view);
        
        void onPageTimeOut();
        
        void onPageError(WebView view);
    }
    
    public WebView getWebView()
    {
        return mWebView;
    }
    
    /**
     * Read at each onPageStarted, so a new value applies from the next load; 0 or less turns the
     * timer off.
     */
    public void setTimeOut(int timeOut)
    {
        this.timeOut = timeOut;
    }
}
