/*
 * Looks resource ids up by name at run time instead of through generated R fields. Each getter
 * passes its resource type to getIdentifier, which searches the app's own package.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

/**
 * 按名字取资源id（名字见 {@link com.jaltano.sdk.BnR}），找不到时为0
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getArray(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // For example getLayout(context, "x") asks for the resource named x of type layout in the
        // package given by context.getPackageName().
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
