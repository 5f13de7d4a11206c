package com.zero.tools;

import android.util.Log;

import java.text.MessageFormat;

/**
 * Log lines of the bridge, under one tag. Arguments fill MessageFormat placeholders: {0}, {1}, ...
 */
public class ZLogger {

    public static final String TAG = "Zero";

    public static void Error(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void Warning(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    /** Without arguments the text is kept as it is, so braces or quotes in it survive. */
    private static String format(String fmt, Object[] args) {
        if (args == null || args.length == 0) {
            // Without this, a text such as "it's {x}" would go through MessageFormat and lose its
            // quote or fail on the brace.
            return fmt;
        }
        // MessageFormat treats single quotes as escapes and formats numbers with grouping, so
        // 12345 is logged as "12,345".
        return MessageFormat.format(fmt, args);
    }
}
