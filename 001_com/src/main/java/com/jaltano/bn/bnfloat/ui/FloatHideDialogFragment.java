/*
 * Shows a confirm/cancel dialog with a frame animation and reports the user's choice through
 * FloatHideResult once the dialog closes. Each button stores its answer in confirmed and then
 * dismisses. onDismiss passes confirmed to whatever callback setResultCallback registered. Because
 * the report comes from onDismiss, any other way of closing the dialog reports false, since only
 * the confirm button sets confirmed to true.
 */
package com.jaltano.bn.bnfloat.ui;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

public final class FloatHideDialogFragment extends BaseDialogFragment {
    private FloatHideResult resultCallback;
    /**
     * Read only in onDismiss. It stays false unless the confirm button ran first.
     */
    private boolean confirmed;
    private ImageView animImage;
    private Button cancelButton;
    private Button confirmButton;

    public FloatHideDialogFragment() {
        confirmed = false;
    }

    public static FloatHideDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        FloatHideDialogFragment fragment = new FloatHideDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.layout.float_hide_dialog);
    }

    @Override
    protected final void init() {
        super.init();

        animImage = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.float_hide_image));
        cancelButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.float_hide_cancel));
        confirmButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.float_hide_confirm));
        // The listeners capture this reference because this inside an anonymous class refers to
        // the listener, not the fragment.
        final FloatHideDialogFragment dialog = this;

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag must be set before dismiss, since dismissing triggers onDismiss, which
                // reads it.
                dialog.confirmed = true;
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.confirmed = false;
                dialog.dismiss();
            }
        });

        // The branding flag picks between two animations. The cast that follows assumes either
        // resource is an AnimationDrawable; otherwise starting it throws ClassCastException.
        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            animImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.float_hide_anim_branded));
        } else {
            animImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.float_hide_anim_plain));
        }
        ((AnimationDrawable) animImage.getDrawable()).start();

    }

    @Override
    protected final int getStyleId() {
        return UIManager.getStyle(getActivity(), BnR.style.float_dialog);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // With no callback registered, the choice is dropped.
        if (resultCallback != null) {
            resultCallback.result(confirmed);
        }

    }

    public final void setResultCallback(FloatHideResult callback) {
        resultCallback = callback;
    }

    public interface FloatHideResult {
        void result(boolean confirmed);
    }
}
