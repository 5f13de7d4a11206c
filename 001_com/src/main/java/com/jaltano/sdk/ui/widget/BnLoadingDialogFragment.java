/*
 * A frameless DialogFragment that shows a loading message and that the user cannot cancel. Its
 * view is inflated hidden and becomes visible only through lazyShowDialog, which lets the owner
 * delay the visible part. A successful show and every dismiss are reported through
 * OnDialogActionListener, which must be set before either happens. Text set before the view exists
 * is kept in hintContent and applied once the view is built.
 */
package com.jaltano.sdk.ui.widget;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

/**
 * @Description: loading加载
 */

public class BnLoadingDialogFragment extends DialogFragment {
    //显示的loading字眼
    private String hintContent;
    private TextView tvContent;
    protected View contentView;
    private OnDialogActionListener onDialogActionListener;

    public BnLoadingDialogFragment() {

    }

    public static BnLoadingDialogFragment newInstance() {
        Bundle args = new Bundle();
        BnLoadingDialogFragment fragment = new BnLoadingDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the SDK's base dialog style, looked up by name through UIManager, with no frame.
        setStyle(STYLE_NO_FRAME, UIManager.getStyle(getActivity(), BnR.StyleRes.yhBaseDialog));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(UIManager.getLayout(getActivity(), BnR.LayoutRes.yhDialogLoading), container, false);
        // Starts GONE: the dialog window exists, but nothing is drawn until lazyShowDialog runs.
        contentView.setVisibility(View.GONE);
        initView();
        initDialog();
        return contentView;
    }

    public void lazyShowDialog() {
        // Does nothing if the view has not been created yet.
        if (null != contentView) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        tvContent = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvContent));
        tvContent.setText(hintContent);
    }

    private void initDialog() {
        // Outside touches do not close the dialog, and the key listener consumes BACK key-down
        // events, so closing is left to dismissDialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 修改默认显示的文案
     *
     * @param hintContent
     */
    public void setText(String hintContent) {
        this.hintContent = hintContent;
        // If the view does not exist yet, initView applies the stored text later.
        if (null != tvContent) {
            tvContent.setText(this.hintContent);
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            // The listener is told only if super.show did not throw. An exception is printed and
            // swallowed, which leaves the owner's shown flag false.
            super.show(fragmentManager, tag);
            onDialogActionListener.onDialogShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void dismissDialog() {
        // With a live Activity, dismissAllowingStateLoss avoids the IllegalStateException that a
        // normal commit throws once the Activity has saved its state. Otherwise a plain dismiss is
        // attempted, and any exception is only logged.
        if (null != getActivity() && !getActivity().isFinishing()) {
            BnLog.easyLog("BnLoadingDialog", "dismiss loading");
            super.dismissAllowingStateLoss();
        } else {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                BnLog.easyErrorLog("BnLoadingDialog", "can not normal close");
            }
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path, so the owner's shown flag is reset here.
        onDialogActionListener.onDialogDismiss();
    }

    public void setOnDialogActionListener(OnDialogActionListener onDialogActionListener) {
        this.onDialogActionListener = onDialogActionListener;
    }


    public interface OnDialogActionListener {
        void onDialogShow();

        void onDialogDismiss();
    }
}
