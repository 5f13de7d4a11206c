/*
 * Builds a titled web page panel: it inflates a bar layout with back, close and refresh buttons
 * and a title, and hosts a supplied WebView inside its content frame. Either setAdapter overload
 * clears the frame, adds the WebView at full size and, unless disabled, lays a hidden placeholder
 * view over it. When a BnWebView is supplied, its progress callbacks drive loadState. They switch
 * the placeholder between a loading spinner, an error page with a reload link, and hidden once the
 * page really finishes, at which point the page title is copied to the bar. Callers get the root
 * view with getContentView and receive close and reload requests through OnAcitonListener.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

/**
 * @Description: 带标题的web
 */
public class BnBarWebView {

    private Context context;
    private ImageView ivClose, ivBack, ivRefresh, ivEmptyPic;
    private TextView tvTitle, tvEmptyHide, tvEmptyReload;
    private RelativeLayout rlTitle;
    private FrameLayout flContent;
    private BnWebView bnWebView;

    private View barWebView, emptyView;
    private WebView mWebView;
    /**
     * Read only while setAdapter runs, so setIsEmptyView must be called before setAdapter to have
     * any effect.
     */
    private boolean isEmptyView = true;
    private OnAcitonListener onAcitonListener;
    /**
     * Once the state is 2, the finish callbacks leave both it and the placeholder alone; only the
     * next onPageStarted sets it back to 1.
     */
    private int loadState = 0; // 已加载完毕  0  正在加载  1   加载失败  2

    private ProgressBar pbEmptyLoad;

    public BnBarWebView(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        // Both layouts are inflated without a parent: the caller attaches barWebView through
        // getContentView, and addEmptyView attaches emptyView later.
        barWebView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.yhBarwebview), null);
        rlTitle = (RelativeLayout) barWebView.findViewById(UIManager.getID(context, BnR.IdRes.yhRlTitle));
        flContent = (FrameLayout) barWebView.findViewById(UIManager.getID(context, BnR.IdRes.yhFlContent));
        ivBack = (ImageView) barWebView.findViewById(UIManager.getID(context, BnR.IdRes.yhIvBack));
        ivClose = (ImageView) barWebView.findViewById(UIManager.getID(context, BnR.IdRes.yhIvClose));
        ivRefresh = (ImageView) barWebView.findViewById(UIManager.getID(context, BnR.IdRes.yhIvUpdate));
        tvTitle = (TextView) barWebView.findViewById(UIManager.getID(context, BnR.IdRes.yhTvTitle));

        emptyView = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.yhWebEmptyview), null);
        tvEmptyHide = (TextView) emptyView.findViewById(UIManager.getID(context, BnR.IdRes.yhTvEmptyHide));
        tvEmptyReload = (TextView) emptyView.findViewById(UIManager.getID(context, BnR.IdRes.yhTvEmptyReload));
        ivEmptyPic = (ImageView) emptyView.findViewById(UIManager.getID(context, BnR.IdRes.yhIvEmptyPic));
        pbEmptyLoad = (ProgressBar) emptyView.findViewById(UIManager.getID(context, BnR.IdRes.yhPbEmptyLoad));
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onAcitonListener) {
                    onAcitonListener.close();
                }
            }
        });
        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar buttons act on the WebView directly and do nothing until setAdapter has
                // supplied one.
                if (mWebView != null) {
                    mWebView.reload();
                }
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    mWebView.goBack();
                }
            }
        });
        // Unlike the bar's refresh button, the placeholder's reload link does not reload the
        // WebView; it only forwards to the listener, so the caller decides what to load.
        tvEmptyReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onAcitonListener) {
                    onAcitonListener.reload();
                }
            }
        });
    }

    /**
     * 设置adapter
     */
    public void setAdapter(WebView mWebView) {
        this.mWebView = mWebView;
        this.mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Removing everything first lets setAdapter be called again with a new WebView without
        // stacking old content; addEmptyView then adds the placeholder again.
        flContent.removeAllViews();
        flContent.addView(this.mWebView);
        addEmptyView();
    }

    public void setAdapter(BnWebView bnWebView) {
        // Keeping bnWebView as well as its WebView is what lets addWebLoadListener attach progress
        // callbacks. The plain-WebView overload does not set it, so with that overload alone the
        // placeholder is added but nothing here ever makes it visible.
        this.bnWebView = bnWebView;
        this.mWebView = bnWebView.getWebView();
        this.mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.removeAllViews();
        flContent.addView(this.mWebView);
        addEmptyView();
    }

    /**
     * 添加错误页，可通过setIsEmptyView设置是否有空页面
     */
    private void addEmptyView() {
        if (isEmptyView) {
            emptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // It is added after the WebView, so as the later FrameLayout child it draws on top of
            // the page. It starts GONE until a load callback shows it.
            flContent.addView(emptyView);
            emptyView.setVisibility(View.GONE);
            addWebLoadListener();
        }
    }

    /**
     * 添加对于网页加载情况的监听
     */
    private void addWebLoadListener() {
        if (bnWebView != null && mWebView != null) {
            bnWebView.setOnProgressListener(new BnWebView.OnProgressListener() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    loadState = 1;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyLoad();
                    if (null != bnWebView) {
                        // On a new page start the bar title is cleared, but only when the WebView
                        // already reports a title; onPageRealFinish sets the real title again.
                        if (null != bnWebView.getWebView().getTitle()) {
                            tvTitle.setText("");
                        }
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished only records the state. The placeholder stays up until
                    // onPageRealFinish, and an earlier error or timeout keeps state 2 so the error
                    // page is not replaced.
                    if (loadState != 2) {
                        loadState = 0;
                    }
                }

                @Override
                public void onPageRealFinish(WebView view) {
                    if (loadState != 2) {
                        loadState = 0;
                        emptyView.setVisibility(View.GONE);
                        if (null != bnWebView) {
                            if (null != bnWebView.getWebView().getTitle()) {
                                tvTitle.setText(bnWebView.getWebView().getTitle());
                            }
                        }
                    }
                }

                @Override
                public void onPageError(WebView view) {
                    // Errors and timeouts are handled the same way: state 2 and the error page
                    // with its reload link.
                    loadState = 2;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyError();
                }

                @Override
                public void onPageTimeOut() {
                    loadState = 2;
                    emptyView.setVisibility(View.VISIBLE);
                    showEmptyError();
                }
            });
        }
    }

    /**
     * 显示正在加载
     */
    public void showEmptyLoad() {
        // Only swaps the placeholder's contents; the callers above set whether the placeholder
        // itself is visible.
        tvEmptyHide.setText("网页正在加载中，请稍等");
        tvEmptyReload.setVisibility(View.GONE);
        ivEmptyPic.setVisibility(View.GONE);
        pbEmptyLoad.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载失败页面
     */
    public void showEmptyError() {
        tvEmptyHide.setText("网页加载失败，请重试");
        tvEmptyReload.setVisibility(View.VISIBLE);
        ivEmptyPic.setVisibility(View.VISIBLE);
        pbEmptyLoad.setVisibility(View.GONE);
    }

    /**
     * 获取当前的布局
     */
    public View getContentView() {
        return barWebView;
    }

    /**
     * 刷新ui -- 标题栏开关
     */
    public void setBarState(boolean state) {
        // Each bar toggle is ignored if the layout lacked the matching view. Hiding uses GONE, so
        // the space goes back to the remaining bar items.
        if (null == rlTitle) {
            return;
        }
        rlTitle.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新ui -- 返回键开关
     */
    public void setBackState(boolean state) {
        if (null == ivBack) {
            return;
        }
        ivBack.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新ui -- title开关
     */
    public void setTitleState(boolean state) {
        if (null == tvTitle) {
            return;
        }
        tvTitle.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新ui -- 刷新开关
     */
    public void setUpdateState(boolean state) {
        if (null == ivRefresh) {
            return;
        }
        ivRefresh.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新ui -- 关闭按钮开关
     */
    public void setCloseState(boolean state) {
        if (null == ivClose) {
            return;
        }
        ivClose.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新ui -- 是否开启缺省页
     */
    public void setIsEmptyView(boolean state) {
        isEmptyView = state;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnAcitonListener(OnAcitonListener onAcitonListener) {
        this.onAcitonListener = onAcitonListener;
    }

    public interface OnAcitonListener {
        void reload();

        void close();
    }
}
