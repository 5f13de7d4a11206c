/*
 * Forwards a cancel-button click to the fragment's result listener through onCancel, and does
 * nothing while no listener is set.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private RealNameFragment owner;

    CancelClickListener(RealNameFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        if (this.owner.resultListener != null) {
            this.owner.resultListener.onCancel();
        }
    }
}
