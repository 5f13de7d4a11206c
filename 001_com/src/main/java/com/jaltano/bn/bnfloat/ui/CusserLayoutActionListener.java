/*
 * Passes the close action from the customer-service layout to the floating details dialog, which
 * then closes itself through onClose.
 */
package com.jaltano.bn.bnfloat.ui;

import com.jaltano.bn.bnfloat.widget.FloatCusserDefaultLayout;

final class CusserLayoutActionListener implements FloatCusserDefaultLayout.OnActionListener {
    private FloatDetailsDialogFragment dialog;

    CusserLayoutActionListener(FloatDetailsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void close() {
        dialog.onClose();
    }
}
