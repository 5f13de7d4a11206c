/*
 * Connects the hosted phone-binding fragment to its dialog: back() closes the dialog through
 * onClose, while result and fragment-switch requests are ignored.
 */
package com.jaltano.bn.ui;

import android.os.Bundle;

import com.jaltano.sdk.ui.FragmentIntent;

final class FragmentIntentListener implements FragmentIntent {
    private BindPhoneDialogFragment fragment;

    FragmentIntentListener(BindPhoneDialogFragment bindPhoneDialogFragment) {
        this.fragment = bindPhoneDialogFragment;
    }

    public final void back() {
        this.fragment.onClose();
    }

    public final void onBackResult(int requestCode, Bundle bundle) {
    }

    public final void showFragment(String fragmentTag) {
    }
}
