/*
 * Notified by the notice and error dialogs after they destroy their web views on dismiss.
 */
package com.jaltano.sdk.ui;

/**
 * 初始化弹出框销毁回调
 */
public interface InitDismissListener {
    void dismiss();
}
