/*
 * Serves as one tab page of username login or sign-up. init reads its mode from the "tag"
 * argument, labels the button to match and may prefill the username. A tap on the button hides the
 * keyboard and passes the trimmed username, the password and the mode to loginListener.
 * setController must be called before init, and setLoginListener before the first tap.
 */
package com.jaltano.bn.login.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.BnUsernameLogin;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 账号登录/账号注册页（UsernameLoginFragment中每个标签的页面）
 */
public final class UsernamePasswordFragment extends BaseFragment {

    EditText usernameInput;
    EditText passwordInput;
    private Button sureButton;

    /**
     * Set by UsernameLoginFragment before the page is shown; the button hands both fields to it.
     */
    private BnUsernameLogin loginListener;
    LoginControlle controller;

    public UsernamePasswordFragment() {
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUsernameChild);
    }

    @Override
    protected void init() {
        super.init();
        usernameInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtUsername));
        passwordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtPassword));
        sureButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnLogin));
        // "login" or "register", given by UsernameLoginFragment as the "tag" argument.
        final String tag = mBundle.getString("tag");
        // Any tag other than register, a missing one included, gets the login label.
        sureButton.setText("register".equals(tag) ? "注册" : "登录");
        // The login tab is prefilled with the saved account when arriving from "user_login".
        if ("login".equals(tag) && "user_login".equals(controller.getOldTag())) {
            // The field is prefilled only when the saved entity exists and its username is not
            // empty; otherwise it stays blank.
            if (controller.getUserSqlEntity() != null && !StringUtils.isEmpty(controller.getUserSqlEntity().username)) {
                usernameInput.setText(controller.getUserSqlEntity().username); // 填入对应账号
            }
        }
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // Both fields are trimmed, so " abc " is sent as "abc". The mode travels with
                // them, so one listener serves both tabs.
                loginListener.sure(usernameInput.getText().toString().trim(), passwordInput.getText().toString().trim(), tag);
            }
        });
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any window token of this page works here, and the password field's token is used.
            // Errors are only printed, so a failure here does not stop the login call that
            // follows.
            inputManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoginListener(BnUsernameLogin loginListener) {
        this.loginListener = loginListener;
    }

    public void setController(LoginControlle controller) {
        this.controller = controller;
    }
}
