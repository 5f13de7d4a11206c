/*
 * Navigation callbacks: show a fragment by tag, return a result with data, or go back.
 */
package com.jaltano.sdk.ui;

import android.os.Bundle;

public interface FragmentIntent {
    void showFragment(String tag);
    void onBackResult(int result, Bundle data);
    void back();
}
