package com.jaltano.bn.ui;

import android.view.View;

/**
 * Close button handler; the button is hidden in init, so this is reached only if it is made
 * visible.
 */
final class CloseClickListener implements View.OnClickListener{

    private VerifyNameDialogFragment verifyNameDialogFragment;

    CloseClickListener(VerifyNameDialogFragment verifyNameDialogFragment) {
        this.verifyNameDialogFragment = verifyNameDialogFragment;
    }

    @Override
    public void onClick(View v) {
        this.verifyNameDialogFragment.onClose();
    }
}
