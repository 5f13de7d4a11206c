/*
 * Shows a fixed user agreement in a dialog. init finds the close icon, title and body views in the
 * agreement layout, fills them from the two constants, and lets the close icon call onClose of the
 * base dialog.
 */
package com.jaltano.bn.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.UIManager;

/**
 * 用户协议
 */
public final class ProtocolDialogFragment extends BaseDialogFragment {

    private static final String TITLE = "用户协议";
    /**
     * This is one string with \n between the clauses, so the TextView shows each numbered clause
     * on its own line. Changing the wording here needs no layout change.
     */
    private static final String CONTENT = "欢迎使用本平台账号服务。注册或登录即表示您已阅读并同意以下条款：\n"
            + "1. 请妥善保管账号和密码，因保管不当造成的损失由您自行承担；\n"
            + "2. 请遵守法律法规，不得利用账号从事违法违规活动，否则平台有权限制或停止该账号的使用；\n"
            + "3. 平台仅在提供账号、支付和客服服务所需的范围内收集和使用您的信息，并依法保护您的个人信息；\n"
            + "4. 未成年人应在监护人同意和指导下使用本服务，并遵守防沉迷规定。";

    public static ProtocolDialogFragment newInstance() {
        Bundle args = new Bundle();
        ProtocolDialogFragment fragment = new ProtocolDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentAgreement);
    }

    @Override
    protected void init() {
        super.init();
        // The views come from contentView of BaseDialogFragment and are looked up by resource name
        // through UIManager.
        ImageView closeView = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        TextView titleView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvTitle));
        TextView contentTextView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvContent));
        titleView.setText(TITLE);
        contentTextView.setText(CONTENT);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClose();
            }
        });
    }
}
