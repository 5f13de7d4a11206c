/*
 * Shows the floating menu's detail panel as a dialog anchored bottom-start. The panel has a tab
 * strip built from the init data's float settings, placed beside a content frame in landscape or
 * below it in portrait. The frame holds a web view bar and, on demand, the user and
 * customer-service layouts. init builds the views and then the tabs. Selecting a tab rebuilds the
 * web view and then either loads that tab's URL with login parameters or shows one of the two
 * native layouts. Pages call back through the intercept and file methods, and rotation re-lays out
 * the same views without recreating them.
 */
package com.jaltano.bn.bnfloat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaltano.bn.bnfloat.FloatWindowManager;
import com.jaltano.bn.bnfloat.widget.FloatCusserDefaultLayout;
import com.jaltano.bn.bnfloat.widget.FloatUserDefaultLayout;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnBarWebView;
import com.jaltano.sdk.ui.widget.BnTabLayout;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.BnWebUtils;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浮标详细弹窗
 */
public final class FloatDetailsDialogFragment extends BaseDialogFragment implements BnTabLayout.OnSeleteListener,
        BnWebView.OnBnInterceptListener, BnWebView.OnFileChoseListener{
    private LinearLayout contentLayout;
    private FrameLayout webContainer;
    private BnWebView webView;
    private BnBarWebView barWebView;
    private int spareIntA, spareIntB;//未使用
    /**
     * Package-private so UserLayoutActionListener can read it; notified on logout and on a
     * password change from the page.
     */
    FloatWindowManager.FloatActionListener loginOutListener;
    private BnTabLayout tabLayout;
    /**
     * Index into the filtered floatSettings, kept so reload and the back key act on the tab last
     * passed to selete.
     */
    private int currentTab = 0;
    private FloatUserDefaultLayout userLayout;
    private FloatCusserDefaultLayout cusserLayout;
    /**
     * After setupTabs, this holds only entries the tab strip can show, so its indexes match the
     * tab indexes.
     */
    private List<InitEntity.FloatSetting> floatSettings;
    /**
     * Pending web file-chooser callback, kept between getFile and onActivityResult.
     */
    private ValueCallback filePathCallback;

    public static FloatDetailsDialogFragment newInstance() {
        Bundle args = new Bundle();
        FloatDetailsDialogFragment fragment = new FloatDetailsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 获取弹窗View编号
     *
     * @return layout ID
     */
    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentFloatdetails);
    }

    @Override
    protected final int getStyleId() {
        return -1;
    }

    @Override
    protected final void init() {
        // initViews must run first: setupTabs uses the tabLayout and webContainer it creates.
        super.init();
        initViews();
        setupTabs();
    }

    @Override
    public final void onViewCreated(View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // The window animation is picked once, by the orientation at view creation.
        if(getDialog() != null && getDialog().getWindow() != null) {
            if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
                getDialog().getWindow().setWindowAnimations(UIManager.getStyle(getActivity(), BnR.StyleRes.bnAnimateDialogHorizontal));
            } else {
                getDialog().getWindow().setWindowAnimations(UIManager.getStyle(getActivity(), BnR.StyleRes.bnAnimateDialogVertical));
            }
        }
    }

    @Override
    protected final void initDialog() {
        super.initDialog();
        try {
            if(getDialog() != null) {
                // A touch outside the panel cancels the dialog.
                getDialog().setCanceledOnTouchOutside(true);
                if(getDialog().getWindow() != null) {
                    // The two gravity constants use separate bits, so their sum equals their
                    // bitwise OR.
                    getDialog().getWindow().setGravity(Gravity.BOTTOM + Gravity.START);
                }
                final FloatDetailsDialogFragment dialog = FloatDetailsDialogFragment.this;
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event){
                        // Only the key-down of Back is handled, and only while tab 0 shows the
                        // user layout, which then decides whether it consumed the key. Returning
                        // false leaves the dialog's default back behaviour in place.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                            if(dialog.userLayout != null && dialog.currentTab == 0 && dialog.userLayout.getView().getVisibility() == View.VISIBLE) {
                                return dialog.userLayout.handleBackPressed();
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    }
                });
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("FloatDetailsDialogFragment", "setting dialog error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 更新窗口布局
     */
    private void updateWindowLayout() {
        // In landscape the window is half the screen width plus 49 dp, the 48 dp tab column and 1
        // dp divider that layoutViews adds. For example, a 1920 px wide screen at density 3 gives
        // 960 + 147 = 1107 px. If there is no WindowManager, 960 px is used as the half width.
        if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
            int w = 960;
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(metrics);
                w = metrics.widthPixels / 2;
            }
            getDialog().getWindow().setLayout(w + DisplayUtils.dp2px(getActivity(), 49), ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // In portrait the panel fills the whole screen.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Any exception here is logged and the remaining steps are skipped, so fields set later in
        // the block stay null.
        try{
            updateWindowLayout();
            contentLayout = (LinearLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnLlContent));
            tabLayout = new BnTabLayout(getActivity());
            webContainer = new FrameLayout(getActivity());
            layoutViews();
        }catch (Exception e) {
            BnLog.easyErrorLog("FloatDetailsDialogFragment", "setting view error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 选项卡初始化
     */
    private void setupTabs() {
        // With no init data, floatSettings stays null and the dialog closes at once.
        if(BnSdkData.getInstance().getInitData() != null) {
            floatSettings = BnSdkData.getInstance().getInitData().float_setting;
        }
        if(floatSettings == null || floatSettings.size() <= 0){
            onClose();
            return;
        }
        // Removes null entries, and entries with an empty URL whose id is neither "1" nor "5".
        // Because && binds tighter than ||, a null entry is removed before its fields are read.
        // The removals act on the list object read from the init data; no copy is made here. After
        // a removal, i is stepped back so the entry that moved into slot i is checked too. For
        // example, with [null, B], index 0 is removed, i becomes -1 and then 0, and B is checked.
        for(int i = 0; i < floatSettings.size(); i++) {
            // Empty entries go too, as the tab layout drops them and its indexes must match.
            if(floatSettings.get(i) == null || StringUtils.isEmpty(floatSettings.get(i).url) && !"1".equals(floatSettings.get(i).id) && !"5".equals(floatSettings.get(i).id)) {
                floatSettings.remove(i);
                i--;
            }
        }
        tabLayout.setOnSeleteListener(this);
        tabLayout.setDat(floatSettings);
        tabLayout.show();
        // The bar web view is added to the frame first, so the user and customer-service layouts
        // added later are drawn above it.
        barWebView = new BnBarWebView(getActivity());
        barWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(barWebView.getContentView());
        final FloatDetailsDialogFragment dialog = FloatDetailsDialogFragment.this;
        barWebView.setOnAcitonListener(new BnBarWebView.OnAcitonListener() {
            @Override
            public void close() {
                dialog.onClose();
            }

            @Override
            public void reload() {
                // Reload re-runs loadTabUrl, which appends the login parameters again to the
                // current tab's URL.
                dialog.loadTabUrl();
            }
        });
        // Opens the first remaining tab.
        selete(0);
    }

    /**
     * 视图布局管理
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void layoutViews() {
        // Landscape order, left to right: a 48 dp tab column, a 1 dp divider, then the frame
        // filling the rest.
        if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            int w = 960, h = 720;
            int statusBarHeight = DeviceInfoManager.getInstance().getStatusBarHeight();
            BnLog.easyLog("FloatDetailsDialogFragment", "状态栏高度:" + statusBarHeight);
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(metrics);
                w = metrics.widthPixels;
                h = metrics.heightPixels;
            }
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);

            tabLayout.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dp2px(getActivity(), 48), ViewGroup.LayoutParams.MATCH_PARENT));
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.addView(tabLayout);
            View line = new View(getActivity());
            line.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dp2px(getActivity(), 1), ViewGroup.LayoutParams.MATCH_PARENT));
            line.setBackgroundColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorRes.yhGainsboro)));
            contentLayout.addView(line);
            webContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentLayout.addView(webContainer);
        } else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            int w = 768, h = 1280;
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(metrics);
                w = metrics.widthPixels;
                h = metrics.heightPixels;
            }
            LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0,1);
            webContainer.setLayoutParams(paramsContent);
            contentLayout.addView(webContainer);
            View line = new View(getActivity());
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getActivity(), 1)));
            line.setBackgroundColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.ColorRes.yhGainsboro)));
            contentLayout.addView(line);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(getActivity(), 48));
            tabLayout.setLayoutParams(params);
            tabLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.addView(tabLayout);
        }
    }

    /**
     * 配置变化时重新布局
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The window size is recomputed before the same child views are re-added, so tab state and
        // loaded pages are kept. The old children must be removed first, because Android does not
        // allow a view that already has a parent to be added again.
        updateWindowLayout();
        contentLayout.removeAllViews();
        layoutViews();
    }

    /**
     * Each call creates a new BnWebView with this fragment as its intercept and file listener. It
     * replaces the bar's adapter and the webView field, so onDismiss destroys only the latest one.
     */
    private void rebuildWebview() {
        BnLog.easyLog("FloatDetailsDialogFragment", "rebuildWebview");
        webView = new BnWebView(getActivity(), "float_details");
        webView.setOnBnInterceptListener(this);
        webView.setOnFileChoseListener(this);
        barWebView.setAdapter(webView);
    }

    /**
     * 选择选项卡
     * @param index 选项卡索引
     */
    @Override
    public final void selete(int index) {
        BnLog.easyLog("FloatDetailsDialogFragment", "selete tab: " + index);
        // currentTab is set before any loading, because loadTabUrl reads the URL through it.
        currentTab = index;
        if(userLayout != null) {
            userLayout.getView().setVisibility(View.GONE);
        }
        if(cusserLayout != null) {
            cusserLayout.getView().setVisibility(View.GONE);
        }
        // Every tab switch starts from a new web view and a hidden bar, with both native layouts
        // hidden.
        rebuildWebview();
        barWebView.getContentView().setVisibility(View.GONE);
        // The URL check comes first, so an entry with id "1" or "5" that also has a URL shows the
        // web page, not the native layout. A null entry also takes this path.
        if(floatSettings.get(index) == null || !StringUtils.isEmpty(floatSettings.get(index).url)) {
            barWebView.getContentView().setVisibility(View.VISIBLE);
            loadTabUrl();
            return;
        }
        // Id "1" shows the user layout, created on first use.
        if ("1".equals(floatSettings.get(index).id)) {
            showUserLayout();
            userLayout.getView().setVisibility(View.VISIBLE);
            return;
        }
        // Id "5" shows the customer-service layout, created on first use.
        if ("5".equals(floatSettings.get(index).id)) {
            showCusserLayout();
            cusserLayout.getView().setVisibility(View.VISIBLE);
            return;
        }
        // Any other entry shows the bar with the new, empty web view.
        barWebView.getContentView().setVisibility(View.VISIBLE);
    }

    /**
     * WebView加载选项卡地址
     */
    private void loadTabUrl() {
        SqlDataEntity loginData = LoginSDK.getInstance().getLoginData();
        // Reads the URL by currentTab, so this must run after selete has set the index.
        String url = floatSettings.get(currentTab).url;
        if (loginData != null) {
            // The separator depends on whether the URL already has a query. For example,
            // "page?x=1" becomes "page?x=1&access_token=…", while "page" becomes
            // "page?access_token=…". Only user_name is URL-encoded; token and authorize_code are
            // appended as they are. Without login data, the URL is loaded unchanged.
            url += (url.contains("?") ? "&" : "?") + "access_token=" + loginData.token
                    + "&user_id=" + loginData.authorize_code
                    + "&user_name=" + Uri.encode(loginData.username);
        }
        webView.getWebView().loadUrl(url);
    }

    /**
     * 按需创建用户布局
     */
    private void showUserLayout() {
        // Created once and then reused; later selections only toggle its visibility.
        if(userLayout == null) {
            userLayout = new FloatUserDefaultLayout(getActivity(), this);
            userLayout.setOnActionListener(new UserLayoutActionListener(this));
            userLayout.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webContainer.addView(userLayout.getView());
        }
    }

    /**
     * 按需创建客服布局
     */
    private void showCusserLayout() {
        if(cusserLayout == null) {
            cusserLayout = new FloatCusserDefaultLayout(getActivity());
            // Services are loaded only when the layout is first created, not on each time the tab
            // is selected.
            cusserLayout.loadServices();
            cusserLayout.setOnActionListener(new CusserLayoutActionListener(this));
            cusserLayout.getView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webContainer.addView(cusserLayout.getView());
        }
    }

    public final void setLoginOutListener(FloatWindowManager.FloatActionListener loginOutListener) {
        this.loginOutListener = loginOutListener;
    }

    @Override
    public final void interceptClos(int fromId) {
        // fromId is not used; every close request from a page closes the dialog.
        onClose();
    }

    @Override
    public final void interceptGo(String url, String referer) {
        // The target opens in a new web view created with the "hide" tag, with scrolling turned
        // off. It is not added to any layout here.
        BnWebView bnwebview = new BnWebView(getActivity(), "hide");
        bnwebview.setOnBnInterceptListener(this);
        bnwebview.setScrollShow(false);
        // With a referer, both values are URL-decoded and the referer is sent as the Referer
        // header. If the referer is set but the URL is empty, nothing loads. Decode or load errors
        // are printed and dropped.
        if (!StringUtils.isEmpty(referer)) {
            if (!StringUtils.isEmpty(url)) {
                try {
                    Map<String, String> map = new HashMap<>();
                    String decodedReferer = URLDecoder.decode(referer, "UTF-8");
                    map.put("Referer", decodedReferer);
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");
                    bnwebview.getWebView().loadUrl(decodedUrl, map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (!StringUtils.isEmpty(url)) {
            try {
                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                bnwebview.getWebView().loadUrl(decodedUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void interceptFromWxMini(String[] from_mini) {

    }

    @Override
    public final void interceptChgpwd(String message) {
        // The page's message is ignored; the listener receives a fixed Chinese text saying the
        // password change succeeded.
        BnLog.easyLog("FloatDetailsDialogFragment", "forgetpassword finish form H5 ");
        if(loginOutListener != null) {
            loginOutListener.onLoginOut("修改密码成功");
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Only the WebView created by the last rebuildWebview is destroyed here.
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().destroy();
        }
    }

    @Override
    public final void getFile(ValueCallback filePathCallback) {
        // The callback is kept until the picker result arrives; request code 52 ties the picker to
        // onActivityResult.
        this.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 52);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with other request codes are left to the base class.
        if(requestCode == 52) {
            if(resultCode == Activity.RESULT_OK) {
                // On success, the picked image and the callback go to BnWebUtils.seleteH5File.
                BnWebUtils.seleteH5File(intent, filePathCallback);
            } else {
                // On cancel or failure, the page is answered with null so its file request ends,
                // and the stored callback is cleared.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }

}
