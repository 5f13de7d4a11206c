/*
 * Forwards a click on the send-code button to the fragment's sendCode, which checks the number
 * before requesting a code.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class SendCodeClickListener implements View.OnClickListener{

    private BindPhoneFragment bindPhoneFragment;

    SendCodeClickListener(BindPhoneFragment bindPhoneFragment) {
        this.bindPhoneFragment = bindPhoneFragment;
    }

    @Override
    public void onClick(View v) {
        this.bindPhoneFragment.sendCode();
    }
}
