/*
 * Callback with a single no-argument dismiss notification.
 */
package com.jaltano.sdk.ui;

/**
 * 绑定界面内容回传
 */
public interface OnBindingPhoneDismissListener {

    void dismiss();
}
