package com.jaltano.bn.ui;

import android.view.View;

import com.jaltano.sdk.ui.BaseDialogFragment;

/**
 * Close button handler of BindPhoneDialogFragment and VerifyNameDialogFragment; in the real-name
 * dialog the button is hidden in init, so there it is reached only if it is made visible.
 */
final class CloseClickListener implements View.OnClickListener {
    private BaseDialogFragment fragment;

    CloseClickListener(BaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Delegates to the fragment given at construction, which must not be null.
        this.fragment.onClose();
    }
}
