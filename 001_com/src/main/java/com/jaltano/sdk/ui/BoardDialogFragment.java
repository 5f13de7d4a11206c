/*
 * Notice dialog that places a BnWebView in a frame, passes board.msg to its loadData, and shows or
 * hides a close icon based on board_type. When board_type is "1", the close icon is hidden, the
 * back key is swallowed, and a close request from the page also ends the game. HTTP link requests
 * open a full-screen web dialog, and go requests load the decoded URL into a separate BnWebView
 * that is never added to the layout. setBoard must be called before the view is built, because
 * init reads board only once.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 公告界面
 */
public final class BoardDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener , BnWebView.OnHttpInterceptListener {

    private FrameLayout webContainer;
    private ImageView closeIcon;
    private BnWebView webView;

    /**
     * Read in setupWebView, in the key listener at key time, and in interceptClos, so a later
     * setBoard changes back-key and close behaviour but not the loaded content.
     */
    InitEntity.Board board;

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentBoard);
    }

    /**
     * The arguments Bundle stays empty; board data and the dismiss listener come only through the
     * setters.
     */
    public final static BoardDialogFragment newInstance() {
        Bundle args = new Bundle();
        BoardDialogFragment fragment = new BoardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void init() {
        super.init();
        // bindViews must run first, because setupWebView uses webContainer and closeIcon.
        bindViews();
        setupWebView();
    }

    private void bindViews() {
        closeIcon = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        webContainer = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhFlWeb));
    }

    private void setupWebView() {
        webView = new BnWebView(getActivity(), "board");
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        // The underlying WebView is added to the frame container, not the BnWebView wrapper.
        webContainer.addView(webView.getWebView());

        // A null board or an empty msg leaves the web view unloaded.
        if (this.board != null && !StringUtils.isEmpty(board.msg)) {
            webView.loadData(board.msg);
        }

        if (this.board != null) {
            // Only "1" hides the icon; any other value shows it, and a null board leaves the
            // layout's default visibility.
            if ("1".equals(board.board_type)) {
                closeIcon.setVisibility(View.GONE);
            } else {
                closeIcon.setVisibility(View.VISIBLE);
            }
        }

        closeIcon.setOnClickListener(new View.OnClickListener() {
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
                // Consumes the back key-down only for board_type "1", so that board cannot be
                // closed with back; for any other type, such as "2", it returns false and normal
                // handling applies.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && board != null && "1".equals(board.board_type);
            }
        });
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // super pops the dialog manager before the web view is destroyed and the listener is told.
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

    public final void setDismissListener(InitDismissListener listener) {
        this.dismissListener = listener;
    }

    public final void setBoard(InitEntity.Board board) {
        this.board = board;
    }

    @Override
    public final void interceptHttp(String url) {
        try {
            BnFullscreenWebDialog bnFullscreenWebDialog = BnFullscreenWebDialog.newInstance();
            bnFullscreenWebDialog.setData(url);
            // Any failure, such as a null activity, is logged and the board stays open.
            bnFullscreenWebDialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Exception e) {
            BnLog.easyLog("BoardDialogFragment", "into bnFullscreenWebDialog error: " + e.toString());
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
        // The type argument is ignored; a board of type "1" calls over(1) and killGame before
        // closing, and other boards only close.
        if (board != null && "1".equals(board.board_type)) {
            FinishApplicationManager.getInstance().over(1);
            FinishApplicationManager.getInstance().killGame(getActivity());
        }
        onClose();
    }

    @Override
    public final void interceptGo(String url, String referer) {
        // The new view is never added to a container and is not destroyed in onDismiss.
        BnWebView bnWebView = new BnWebView(getActivity(), "hide");
        bnWebView.setOnBnInterceptListener(this);
        bnWebView.setScrollShow(false);
        bnWebView.setOnHttpInterceptListener(this);

        if (!StringUtils.isEmpty(referer)) {
            if (!StringUtils.isEmpty(url)) {
                try {
                    Map<String, String> map = new HashMap<>();
                    // Both values are URL-decoded as UTF-8, so "%3D" becomes "=" and "+" becomes a
                    // space; a malformed escape throws and is printed.
                    map.put("Referer", URLDecoder.decode(referer, "UTF-8"));
                    bnWebView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a referer, the URL is loaded without extra headers; an empty URL does
            // nothing in either branch.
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
