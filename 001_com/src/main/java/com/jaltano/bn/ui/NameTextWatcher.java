/*
 * Shows the name field's clear icon while the field holds any text and hides it once the field is
 * empty, reacting only after each edit completes. The other two watcher callbacks do nothing.
 */
package com.jaltano.bn.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class NameTextWatcher implements TextWatcher {
    private RealNameFragment owner;

    NameTextWatcher(RealNameFragment owner) {
        this.owner = owner;
    }

    public final void afterTextChanged(Editable editable) {
        if (this.owner.nameInput.getText().length() > 0) {
            this.owner.clearNameIcon.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the icon also gives up its space in the layout.
            this.owner.clearNameIcon.setVisibility(View.GONE);
        }

    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
