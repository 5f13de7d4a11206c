/*
 * Empties the ID field on click, which lets the ID text watcher hide the clear icon again.
 */
package com.jaltano.bn.ui;

import android.view.View;

final class ClearIdClickListener implements View.OnClickListener {
    private RealNameFragment owner;

    ClearIdClickListener(RealNameFragment owner) {
        this.owner = owner;
    }

    public final void onClick(View v) {
        this.owner.idInput.setText("");
    }
}
