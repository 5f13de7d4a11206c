/*
 * Hosts a RealNameFragment inside a dialog and acts as both its navigator and its result listener.
 * init hides the close button, hands the child the stored idNumber and realName, and places it in
 * the content container, so the setters must be called before init runs. The child's callbacks set
 * resultCode (0 for cancel, 1 for success, 2 recorded without closing) and close the dialog.
 * onDismiss then passes that code to the dismiss listener. The back key is consumed while
 * backEnabled is false.
 */
package com.jaltano.bn.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.utils.UIManager;

public final class VerifyNameDialogFragment extends BaseDialogFragment implements VerifyResultListener, FragmentIntent {

    private OnVerifynameDismissListener dismissListener;
    private ImageView closeButton;
    private FrameLayout container;
    private RealNameFragment verifyFragment;
    private TextView titleText;
    private String idNumber;
    private String realName;
    /**
     * Reported on dismiss. It stays 0 unless onResult records 1 or 2, so a dismissal without a
     * result reports 0.
     */
    private int resultCode = 0;
    private int mode = 0;

    /**
     * While false, the key listener consumes back presses, so the back key cannot close the
     * dialog.
     */
    private boolean backEnabled = true;

    public static VerifyNameDialogFragment newInstance() {
        Bundle args = new Bundle();
        VerifyNameDialogFragment fragment = new VerifyNameDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentVerifiname);
    }


    /**
     * The close button is hidden, so the dialog is left only through the child's callbacks,
     * back(), or the back key when allowed.
     */
    @Override
    protected void init() {
        super.init();
        closeButton = contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        closeButton.setOnClickListener(new CloseClickListener(this));
        titleText = contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvTitle));
        titleText.setText("实名认证");
        closeButton.setVisibility(View.GONE);
        verifyFragment = RealNameFragment.newInstance();
        verifyFragment.setNavigator(this);
        verifyFragment.setResultListener(this);
        verifyFragment.setMode(1);
        verifyFragment.setCancelText(idNumber);
        verifyFragment.setTitleText(realName);
        // The child replaces anything in the content container and is added to the child back
        // stack under the tag "verifi_name_dialog".
        getChildFragmentManager().beginTransaction()
                .replace(UIManager.getID(getActivity(), BnR.IdRes.yhFlContent), verifyFragment, "verifi_name_dialog").addToBackStack(null).commit();
    }

    @Override
    protected void initDialog() {
        super.initDialog();
        // Only back-key ACTION_DOWN events are examined; every other key and action returns false
        // and gets default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Returning true consumes the key, so the dialog stays open while backEnabled
                    // is false.
                    return !backEnabled;
                }
                return false;
            }
        });
    }

    /**
     * Repeats the same view setup and child placement as init.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setupViews() {
        this.closeButton = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        this.closeButton.setOnClickListener(new CloseClickListener(this));
        this.titleText = this.contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvTitle));
        this.titleText.setText("实名认证");
        this.closeButton.setVisibility(View.GONE);
        this.verifyFragment = RealNameFragment.newInstance();
        this.verifyFragment.setNavigator(this);
        this.verifyFragment.setResultListener(this);
        this.verifyFragment.setMode(1);
        this.verifyFragment.setCancelText(this.idNumber);
        this.verifyFragment.setTitleText(this.realName);
        getChildFragmentManager().beginTransaction()
                .replace(UIManager.getID(getActivity(), BnR.IdRes.yhFlContent), this.verifyFragment, "verifi_name_dialog").addToBackStack(null).commit();
    }

    @Override
    public void showFragment(String tag) {

    }

    /**
     * Navigation back from the child closes the dialog through the base onClose and leaves
     * resultCode unchanged.
     */
    @Override
    public void back() {
        onClose();
    }

    @Override
    public void onBackResult(int requestCode, Bundle bundle) {

    }


    public void setDismissListener(OnVerifynameDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setMode(int mode) {
        this.mode = 1;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setBackLocked(boolean backLocked) {
        this.backEnabled = false;
    }

    /**
     * Type 1 records success and closes. Type 2 records the code but leaves the dialog open. Other
     * types change nothing.
     */
    @Override
    public void onResult(int type) {
        if (type == 1) {
            resultCode = 1;
            onClose();
        } else if (type == 2) {
            resultCode = 2;
        }
    }

    /**
     * Cancelling resets resultCode to 0, even after an earlier type 2 result, then closes.
     */
    @Override
    public void onCancel() {
        resultCode = 0;
        onClose();
    }

    /**
     * Reports resultCode to the listener, if one is set, after the base dismissal handling.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.dismiss(resultCode);
        }
    }
}
