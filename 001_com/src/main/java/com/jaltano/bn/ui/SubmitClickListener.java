/*
 * Routes each submit-button click to the fragment's submit, which checks the fields and starts
 * verification.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
    private RealNameFragment owner;

    SubmitClickListener(RealNameFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        this.owner.submit();
    }
}
