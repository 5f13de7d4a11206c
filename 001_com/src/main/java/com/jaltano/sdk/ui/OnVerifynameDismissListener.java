/*
 * Dismiss callback that passes an integer age to the listener.
 */
package com.jaltano.sdk.ui;

/**
 * 关闭实名认证界面
 */
public interface OnVerifynameDismissListener {

    void dismiss(int age);
}
