/*
 * Empties the phone field on a click. The text change then runs PhoneTextWatcher, which hides this
 * clear icon.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class ClearPhoneClickListener implements View.OnClickListener {

    private BindPhoneFragment bindPhoneFragment;

    ClearPhoneClickListener(BindPhoneFragment bindPhoneFragment) {
        this.bindPhoneFragment = bindPhoneFragment;
    }

    @Override
    public void onClick(View v) {
        bindPhoneFragment.phoneEditText.setText("");
    }
}
