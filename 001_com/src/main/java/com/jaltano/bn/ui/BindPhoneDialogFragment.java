/*
 * Shows a dialog that hosts a BindPhoneFragment in its content area, titled for binding when the
 * account has no phone number and for unbinding otherwise. The close icon and the child fragment's
 * back action both end in onClose, and any dismissal notifies the optional
 * OnBindingPhoneDismissListener.
 */
package com.jaltano.bn.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.OnBindingPhoneDismissListener;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

public final class BindPhoneDialogFragment extends BaseDialogFragment {
    private ImageView closeButton;
    private OnBindingPhoneDismissListener dismissListener;
    private TextView titleText;

    public static BindPhoneDialogFragment newInstance() {
        Bundle args = new Bundle();
        BindPhoneDialogFragment fragment = new BindPhoneDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected final int getLayoutId() {
        // Uses the layout named for the real-name dialog; initViews expects the close, title and
        // content ids to exist in it.
        return UIManager.getLayout(getActivity(), BnR.layout.bn_dialog_fragment_verifiname);
    }

    protected final void init() {
        super.init();
        // Views are looked up only after the base init has run, since they are found through
        // contentView.
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initViews() {
        this.closeButton = (ImageView) this.contentView.findViewById(UIManager.getID(getActivity(), BnR.id.yh_iv_close));
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.titleText = (TextView) this.contentView.findViewById(UIManager.getID(getActivity(), BnR.id.yh_tv_title));
        // A missing account record counts the same as an empty tel_num, so the bind title is
        // shown.
        if (BnSdkData.getInstance().getAccountInfo() == null || StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
            this.titleText.setText("绑定手机");
        } else {
            this.titleText.setText("解绑手机");
        }
        BindPhoneFragment fragment = BindPhoneFragment.newInstance();
        fragment.setFragmentIntent(new FragmentIntentListener(this));
        // The child fragment is added under a tag and onto the back stack of this dialog's own
        // child manager.
        getChildFragmentManager().beginTransaction().replace(UIManager.getID(getActivity(), BnR.id.yh_fl_content), fragment, "binding_phone_dialog").addToBackStack(null).commit();
    }

    public final void setDismissListener(OnBindingPhoneDismissListener listener) {
        this.dismissListener = listener;
    }

    public final void onDismiss(DialogInterface dialog) {
        // The listener is optional and runs after the base dismissal handling.
        super.onDismiss(dialog);
        if (this.dismissListener != null) {
            this.dismissListener.dismiss();
        }
    }
}
