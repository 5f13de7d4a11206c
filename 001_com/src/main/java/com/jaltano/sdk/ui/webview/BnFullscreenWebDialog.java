/*
 * Shows a full-screen dialog that hosts a web page inside a bar wrapper offering close and reload.
 * initView adds the wrapper to the content frame, builds the main BnWebView, loads the URL given
 * to setData and attaches the view to the bar. The dialog listens to the web view's intercepts: a
 * go request opens the decoded link in a further BnWebView, and a close request closes the dialog.
 * setData must run before init, because the URL is read there and reused by reload. onDismiss
 * destroys the main WebView.
 */
package com.jaltano.sdk.ui.webview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.widget.BnBarWebView;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class BnFullscreenWebDialog extends BaseDialogFragment implements BnWebView.OnBnInterceptListener {

    private FrameLayout flContent;
    private BnWebView bnWebView;
    private BnBarWebView bnBarWebView;

    private String url;


    public static BnFullscreenWebDialog newInstance() {
        Bundle args = new Bundle();
        BnFullscreenWebDialog fragment = new BnFullscreenWebDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentWebfullscreen);
    }

    @Override
    protected int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.StyleRes.yhFullscreenDialog);
    }

    @Override
    protected void init() {
        super.init();
        initView();
    }

    private void initView() {
        flContent = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhFlContent));
        bnBarWebView = new BnBarWebView(getActivity());
        bnBarWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.addView(bnBarWebView.getContentView());
        // The reload handler reads the bnWebView field when clicked, so it sees the view assigned
        // a few lines below.
        bnBarWebView.setOnAcitonListener(new BnBarWebView.OnAcitonListener() {
            @Override
            public void close() {
                onClose();
            }

            @Override
            public void reload() {
                if (url != null) {
                    bnWebView.getWebView().loadUrl(url);
                }
            }
        });

        bnWebView = new BnWebView(getActivity(), "full_screen");
        bnWebView.setOnBnInterceptListener(this);

        // With no URL set, the view is created but nothing is loaded.
        if (url != null) {
            bnWebView.getWebView().loadUrl(url);
        }
        bnBarWebView.setAdapter(bnWebView);
    }

    public void setData(String url) {
        this.url = url;
    }

    @Override
    public void interceptGo(String url, String referer) {

        /** 打开新的webview **/
        final BnWebView bnWebView = new BnWebView(getActivity(), "hide");
        // The new view reports its own intercepts back to this dialog, so links opened from it are
        // handled the same way.
        bnWebView.setOnBnInterceptListener(BnFullscreenWebDialog.this);
        bnWebView.setScrollShow(false);
        if (!StringUtils.isEmpty(referer)) {
            if (!StringUtils.isEmpty(url)) {
                try {
                    Map<String, String> header = new HashMap<>();
                    header.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    bnWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), header);
                } catch (Exception e) {

                }
            }
        } else {
            if (!StringUtils.isEmpty(url)) {
                try {
                    bnWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void interceptChgpwd(String msg) {

    }

    @Override
    public void interceptClos(int code) {
        // The close code is not used; any close request ends the dialog like the bar's close
        // button.
        onClose();
    }

    @Override
    public void interceptFromWxMini(String[] results) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The null checks cover a dismiss before initView has built the view.
        if (bnWebView != null && bnWebView.getWebView() != null) {
            bnWebView.getWebView().destroy();
        }
    }
}
