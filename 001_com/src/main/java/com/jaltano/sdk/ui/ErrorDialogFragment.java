/*
 * Error dialog that shows the content string in a BnWebView inside a frame, with a confirm button
 * that closes it. The back key is always swallowed, so the dialog closes only through the button
 * or a close request from the page. HTTP link requests open a full-screen web dialog, and go
 * requests load the decoded URL into a separate BnWebView that is never added to the layout. On
 * dismiss, the web view is destroyed and the InitDismissListener is notified.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 错误信息弹出框
 */
public final class ErrorDialogFragment extends BaseDialogFragment implements  BnWebView.OnBnInterceptListener , BnWebView.OnHttpInterceptListener {

    private FrameLayout webContainer;
    private Button closeButton;
    private BnWebView webView;

    /**
     * Must be set before the view is built; it is read only in setupWebView, so later changes have
     * no effect.
     */
    private String content;

    public final void setContent(String content) {
        this.content = content;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentLoginerror);
    }

    public final static ErrorDialogFragment newInstance() {
        Bundle args = new Bundle();
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void init() {
        super.init();
        bindViews();
        // bindViews must come first, because setupWebView uses webContainer and closeButton.
        setupWebView();
    }

    private void bindViews() {
        closeButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnSure));
        webContainer = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhFlWeb));
    }

    private void setupWebView() {
        webView = new BnWebView(getActivity(), "login_error");
        webView.setOnBnInterceptListener(this);
        webView.setOnHttpInterceptListener(this);
        webContainer.addView(webView.getWebView());

        // Null or empty content only logs an error; the dialog still shows a blank web view.
        if (!StringUtils.isEmpty(content)) {
            webView.loadData(this.content);
        } else {
            BnLog.easyErrorLog("BnErrorDialogFragment", "is not data, can not show webview content");
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onClose();
            }
        });

        // The dialog already exists here, because DialogFragment creates it before onCreateView
        // calls init.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key-down is consumed regardless of content, so back never closes this
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // super pops the dialog manager before the web view is destroyed and the listener is
        // notified.
        super.onDismiss(dialog);

        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().destroy();
        }

        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    //注册回调接口
    private InitDismissListener dismissListener;

    /**
     * Stores the listener that onDismiss calls after destroying the web view.
     */
    public final void setDismissListener(InitDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 处理Http拦截
     */

    @Override
    public final void interceptHttp(String url) {
        // newInstance and setData run outside the try, so only a failure of show, such as a null
        // activity, is caught and logged.
        BnFullscreenWebDialog bnFullscreenWebDialog = BnFullscreenWebDialog.newInstance();
        bnFullscreenWebDialog.setData(url);

        try {
            bnFullscreenWebDialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Exception e) {
            BnLog.easyErrorLog("BnErrorDialogFragment", "show fullscreen webview error: " + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void interceptFromWxMini(String[] data) {

    }


    @Override
    public final void interceptChgpwd(String json) {

    }

    @Override
    public final void interceptClos(int type) {
        // The type argument is ignored; every close request from the page dismisses the dialog.
        onClose();
    }

    @Override
    public final void interceptGo(String url, String referer) {
        // This view is never attached to a container, so the page loads without being shown, and
        // onDismiss does not destroy it.
        BnWebView bnWebView = new BnWebView(getActivity(), "hide");
        bnWebView.setOnBnInterceptListener(this);
        bnWebView.setScrollShow(false);
        bnWebView.setOnHttpInterceptListener(this);

        if (!StringUtils.isEmpty(referer)) {
            if (!StringUtils.isEmpty(url)) {

                try {
                    Map<String, String> map = new HashMap<>();
                    // Referer and URL are URL-decoded as UTF-8, so "%3D" becomes "="; a malformed
                    // escape throws and is printed.
                    map.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    bnWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With no referer, the URL loads without extra headers; an empty URL does nothing in
            // either branch.
            if (!StringUtils.isEmpty(url)) {

                try {
                    bnWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
