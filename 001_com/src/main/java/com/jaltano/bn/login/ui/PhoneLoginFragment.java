/*
 * Collects a phone number for SMS login and hands it to the shared LoginControlle, which also
 * drives the moves to the main, username and fast login flows. onCreate asks the controller to
 * reset its phone login data, and findViews reads the controller too, so setController must be
 * called before the fragment is created. When the previous screen tag is "user_login" and the
 * saved user record has a phone, the field is prefilled with it. Submitting hides the keyboard,
 * then passes the trimmed number on only if it is exactly 11 characters long, and otherwise shows
 * a toast.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 手机短信登录页
 */
public final class PhoneLoginFragment extends BaseFragment implements BnLoginBaseFragment{

    private ImageView backView;
    private ImageView closeView;
    EditText phoneInput;

    private Button sendCodeButton;

    private RelativeLayout fastLoginLayout;
    private RelativeLayout usernameLoginLayout;

    ImageView clearButton;

    LoginControlle controller;

    public static PhoneLoginFragment newInstance() {
        Bundle args = new Bundle();
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentPhoneLogin);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If setController has not been called before creation, controller is still null here and
        // this call throws a NullPointerException.
        controller.initPhoneSqlEntity(); // 初始化手机短信临时数据
    }

    @Override
    protected void init() {
        super.init();
        findViews();
        bindListeners();
    }

    private void findViews(){
        backView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvBack));
        closeView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtPhone));
        sendCodeButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnNext));
        fastLoginLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnRlFast));
        usernameLoginLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnRlUser));
        clearButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvClear));
        // Prefills only when arriving from the saved-user screen; a missing record or a blank
        // phone leaves the field as the layout defines it.
        if ("user_login".equals(controller.getOldTag())){
            if (controller.getUserSqlEntity() != null && !StringUtils.isEmpty(controller.getUserSqlEntity().phone)){
                phoneInput.setText(controller.getUserSqlEntity().phone); // 填入对应账号
            }
        }
    }

    private void bindListeners(){
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhone(); // 确定按钮
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back always returns to the main login screen, whichever screen opened this one.
                controller.showFragment("phone_login", "main_login", ILoginView.SHOW_BACK);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.close();
            }
        });
        fastLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts fast login through the controller directly, with no screen switch first.
                controller.loginFromFast();
            }
        });
        usernameLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.showFragment("phone_login", "username_login", ILoginView.SHOW_ENTER);
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the programmatic clear below; for example, typing
                // "1" shows the icon and deleting that character hides it again.
                if (phoneInput.getText().length() > 0){
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the empty string fires afterTextChanged, which then hides this icon.
                phoneInput.setText(""); // 清空
            }
        });
    }

    /**
     * 输入手机号，申请验证码
     */
    private void submitPhone(){
        // Hides the keyboard first, so it closes whether the number passes the check or not.
        hideKeyboard();

        // Trims before both checks, so "  12345678901 " counts 11 characters and passes, while a
        // 10-character entry or an entry of only spaces gets the toast; the check counts
        // characters only.
        if (!StringUtils.isEmpty(phoneInput.getText().toString().trim()) &&
                phoneInput.getText().toString().trim().length() == 11){
            controller.enterSendMessage(phoneInput.getText().toString().trim()); // 获取输入框的手机号码
        } else {
            ToastUtils.show("请输入正确的手机号码");
        }
    }

    private void hideKeyboard(){
        // Any exception, such as getActivity() returning null once the fragment is detached, is
        // caught and printed, so a failed hide never stops submitPhone.
        try {
            InputMethodManager inputManager = (InputMethodManager)getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if(inputManager != null) {
                //隐藏
                inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setController(LoginControlle controller) {
        this.controller = controller;
    }

    @Override
    public String getFragmentTag() {
        // Passed as the source tag in every showFragment call made from this screen.
        return "phone_login";
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Never intercepts a key, whatever the keyCode or event.
        return false;
    }

}
