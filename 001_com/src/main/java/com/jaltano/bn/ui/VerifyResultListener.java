/*
 * Callbacks a verification screen uses to report a result type or a cancellation.
 */
package com.jaltano.bn.ui;

public interface VerifyResultListener {
    void onResult(int type);

    void onCancel();
}
