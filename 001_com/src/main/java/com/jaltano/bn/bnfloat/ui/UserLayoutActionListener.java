/*
 * Passes the user layout's actions to the floating details dialog. close calls onClose, and
 * loginOut closes the dialog first, then passes the message to the dialog's logout listener when
 * one is set.
 */
package com.jaltano.bn.bnfloat.ui;

import com.jaltano.bn.bnfloat.widget.FloatUserDefaultLayout;

final class UserLayoutActionListener implements FloatUserDefaultLayout.OnActionListener {
    private FloatDetailsDialogFragment dialog;

    UserLayoutActionListener(FloatDetailsDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void loginOut(String msg) {
        close();
        if(dialog.loginOutListener != null) {
            dialog.loginOutListener.onLoginOut(msg);
        }
    }

    @Override
    public void close() {
        dialog.onClose();
    }
}
