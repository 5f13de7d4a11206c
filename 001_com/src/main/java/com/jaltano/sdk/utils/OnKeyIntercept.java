/*
 * Contract for objects that decide whether a key event is intercepted.
 */
package com.jaltano.sdk.utils;

import android.view.KeyEvent;

/**
 *  监听按键是否拦截
 */

public interface OnKeyIntercept {
    OnKeyIntercept getKeyIntercept();

    boolean keyIntercept(int keyCode, KeyEvent event);

}
