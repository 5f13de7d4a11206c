/*
 * Converts dp to pixels and rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5,
 * which is 28 px.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

/**
 * 屏幕尺寸相关工具类
 */
public class DisplayUtils {

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
