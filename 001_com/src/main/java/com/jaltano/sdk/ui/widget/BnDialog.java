/*
 * A Dialog whose show and hide can be switched off: after setRealy(false), both calls are silently
 * ignored and the dialog keeps whatever state it already had.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * @Description: 自定义dialog
 */

public class BnDialog extends Dialog {

    /**
     * Defaults to true, so the dialog acts as a plain Dialog until setRealy(false) is called.
     * dismiss is not overridden and works either way.
     */
    private boolean isRealy=true;

    public BnDialog(@NonNull Context context) {
        super(context);
    }

    public BnDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BnDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * 设置是否真正执行显示与隐藏
     * @param isRealy
     */
    public void setRealy(boolean isRealy) {
        this.isRealy = isRealy;
    }

    @Override
    public void hide() {
        if(isRealy){
            super.hide();
        }
    }

    @Override
    public void show() {
        if(isRealy){
            super.show();
        }
    }
}
