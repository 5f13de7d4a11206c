package com.jaltano.bn.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private BindPhoneDialogFragment fragment;

    CloseClickListener(BindPhoneDialogFragment bindPhoneDialogFragment) {
        this.fragment = bindPhoneDialogFragment;
    }

    public final void onClick(View v) {
        this.fragment.onClose();
    }
}
