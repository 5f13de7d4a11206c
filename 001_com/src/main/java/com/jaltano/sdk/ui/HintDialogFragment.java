/*
 * Shows a short text message in a dialog pinned near the top of the screen. The text is stored in
 * a field and copied into the text view only when init runs, so it must be set before the view is
 * built. initDialog places and sizes the window, and the pop-up animation is applied once the view
 * exists.
 */
package com.jaltano.sdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

public final class HintDialogFragment extends BaseDialogFragment {
    /**
     * Read only in init, so changing it after init leaves the visible text unchanged.
     */
    private String message;
    private TextView messageView;

    /**
     * 实例化
     *
     * @return 实例
     */
    private static HintDialogFragment newInstance() {
        Bundle args = new Bundle();
        HintDialogFragment fragment = new HintDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogFragmentTips);
    }

    @Override
    protected final void init() {
        super.init();
        // The id is resolved at run time through UIManager from a BnR key, not taken from a
        // compile-time R constant.
        messageView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTv));
        messageView.setText(message);
    }

    /**
     * 设置内容信息
     */
    private void setMessage(String msg) {
        message = msg;
    }

    @Override
    protected final void initDialog() {
        super.initDialog();
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        // 设置显示位置
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP gravity, y is an offset down from the top edge, so the dialog sits 45 pixels
        // below it.
        params.y = 45;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setWindowAnimations(
                UIManager.getStyle(getActivity(), BnR.StyleRes.yhTipsDialogAnim)); // 设置窗口弹出动画
    }
}
