/*
 * Abstract base for plain fragments: onCreate keeps the arguments in mBundle, and each
 * onCreateView inflates getLayoutId into mContentView and then calls the init hook.
 */
package com.jaltano.sdk.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment封装
 */
public abstract class BaseFragment extends Fragment {

    protected Bundle mBundle;
    public View mContentView ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when no arguments were set on the fragment.
        mBundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated again on every call, unlike the cached view in BaseDialogFragment; init runs
        // after the assignment so it can look up views in mContentView.
        mContentView = inflater.inflate(getLayoutId(), container ,false);
        init();
        return mContentView;
    }

    protected abstract int getLayoutId();
    protected void init() {
    }
}
