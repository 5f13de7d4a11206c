/*
 * Shows the entry login screen and turns each tap into a call on a shared LoginControlle: the back
 * icon, the phone row and the username row ask it to switch fragments by tag, the close icon
 * closes the flow, and the fast row starts fast login. The controller must be handed over through
 * setController before any tap, since every listener dereferences it. init finds the views in
 * mContentView and only then binds listeners, so every view exists before a listener is attached
 * to it.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.UIManager;

/**
 * 主登录页
 */
public final class MainLoginFragment extends BaseFragment implements BnLoginBaseFragment{

    private ImageView userLoginView;
    private ImageView closeView;
    private LinearLayout fastLoginLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout usernameLoginLayout;

    /**
     * Set only through setController and null until then; every click handler below calls into it.
     */
    LoginControlle controller;

    public static MainLoginFragment newInstance() {
        Bundle args = new Bundle();
        MainLoginFragment fragment = new MainLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentMainLogin);
    }

    @Override
    protected void init() {
        super.init();
        findViews();
        bindListeners();
    }

    private void findViews(){
        // The view under the back-icon id opens the saved-user screen here rather than stepping
        // back.
        userLoginView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvBack));
        closeView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        fastLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnLlFast));
        phoneLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnLlPhone));
        usernameLoginLayout = (LinearLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnLlUser));
        // With no stored entries (a count of zero or less) the saved-user entry is set to GONE, so
        // it takes no layout space; any positive count shows it.
        if (UserInfoService.getCount() <= 0){  // 判断是否有保存的登录信息
            userLoginView.setVisibility(View.GONE);
        } else {
            userLoginView.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners(){
        userLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves from "main_login" to "user_login" with SHOW_BACK, while the phone and
                // username rows below use SHOW_ENTER.
                controller.showFragment("main_login", "user_login", ILoginView.SHOW_BACK);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.close();
            }
        });
        phoneLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.showFragment("main_login", "phone_login", ILoginView.SHOW_ENTER);
            }
        });
        usernameLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.showFragment("main_login", "username_login", ILoginView.SHOW_ENTER);
            }
        });
        fastLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fastLogin();
            }
        });
    }

    private void fastLogin(){
        controller.loginFromFast();
    }

    public void setController(LoginControlle controller) {
        this.controller = controller;
    }

    @Override
    public String getFragmentTag() {
        // Matches the source tag this fragment passes to showFragment, and the target tag other
        // screens use to return here.
        return "main_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        return false;
    }

}
