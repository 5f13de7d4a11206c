/*
 * Empties the name field on click, which lets the name text watcher hide the clear icon again.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class ClearNameClickListener implements View.OnClickListener {
    private RealNameFragment owner;

    ClearNameClickListener(RealNameFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        this.owner.nameInput.setText("");
    }
}
