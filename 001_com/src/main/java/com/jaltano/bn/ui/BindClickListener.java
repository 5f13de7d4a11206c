/*
 * Forwards a click on the bind button to the owning fragment's submit, which checks the input and
 * starts the bind or unbind request.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class BindClickListener implements View.OnClickListener {

    private BindPhoneFragment bindPhoneFragment;

    BindClickListener(BindPhoneFragment bindPhoneFragment) {
        this.bindPhoneFragment = bindPhoneFragment;
    }

    @Override
    public void onClick(View v) {
        this.bindPhoneFragment.submit();
    }
}
