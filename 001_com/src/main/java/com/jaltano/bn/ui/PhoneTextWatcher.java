/*
 * Shows the clear icon while the phone field holds any text and hides it when the field is empty,
 * checked after each edit.
 */
package com.jaltano.bn.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class  PhoneTextWatcher implements TextWatcher {

    private BindPhoneFragment bindPhoneFragment;

    PhoneTextWatcher(BindPhoneFragment bindPhoneFragment) {
        this.bindPhoneFragment = bindPhoneFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden icon takes no layout space. Only this
     * callback does any work.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (bindPhoneFragment.phoneEditText.getText().length() > 0) {
            bindPhoneFragment.clearButton.setVisibility(View.VISIBLE);
        } else {
            bindPhoneFragment.clearButton.setVisibility(View.GONE);
        }
    }
}
