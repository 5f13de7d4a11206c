/*
 * Shows the forgot-password page of the login dialog, where the user enters a phone number,
 * requests a verification code, types a new password and submits it. Every network-facing action
 * goes through the injected LoginControlle. init binds views and listeners, and the send button
 * starts the code request. The controller then calls onCountdownChanged, which either starts a
 * one-second countdown on the Handler or re-enables the button. The destroyed flag and onDestroy
 * stop that countdown. getFragmentTag, getInterceptKey and getMyFragment let LoginDialogFragment
 * track this page on its own back stack.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * Description: 忘记密码界面
 *
 */
public final class ForgotPasswordFragment extends BaseFragment implements BnLoginBaseFragment, ILoginView.VerifyCodeCallback {

    private ImageView switchToUsernameButton; // 返回用户名登录btn
    private ImageView closeButton; //关闭
    EditText phoneInput;
    EditText verifyCodeInput;
    Button sendCodeButton; //发送验证码
    EditText passwordInput;
    private Button confirmButton; //确定
    ImageView clearPhoneButton; //清除电话号码
    ImageView clearPasswordButton; //清除密码

    /**
     * Injected by setController right after newInstance. onCreate and every click handler
     * dereference it, so it must be set before the fragment is added.
     */
    LoginControlle controller;

    /**
     * Created in init. Its no-argument constructor binds it to the looper of the thread that runs
     * init, so countdown ticks run on that thread.
     */
    private Handler handler; // 发送验证码计时
    /**
     * Set false in init and true in onDestroy. The countdown runnable reads it to stop reposting a
     * tick that was already queued.
     */
    private boolean destroyed = false;
    /**
     * Reset to 60 on each successful code request, then decremented once per tick by
     * countdownRunnable.
     */
    private int countdownSeconds = 60; //验证码倒计时

    /**
     * 验证码计时回调
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public final void run() {
            // Each tick first decrements and then shows the value. Starting from 60, the ticks
            // show 59s through 0s, so the countdown lasts 60 ticks about one second apart.
            countdownSeconds--;
            ForgotPasswordFragment.this.sendCodeButton.setText(ForgotPasswordFragment.this.countdownSeconds + "s");
            // Reposts only while time remains and the fragment is alive. At 0, or once destroyed,
            // control falls to the branch that restores the button.
            if (countdownSeconds > 0 && !destroyed) {
                handler.postDelayed(this, 1000L);
            } else {
                // Re-enables the button that sendVerifyCode disabled and replaces the "0s" text
                // with the original label.
                ForgotPasswordFragment.this.sendCodeButton.setClickable(true);
                ForgotPasswordFragment.this.sendCodeButton.setText("发送验证码");
            }
        }
    };

    public ForgotPasswordFragment() {
    }

    /**
     * The arguments bundle is empty, and no controller is attached here. Callers must call
     * setController before the fragment is committed.
     */
    public static ForgotPasswordFragment newInstance() {
        Bundle args = new Bundle();
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();

        fragment.setArguments(args);
        return fragment;
    }

    protected int getLayoutId() {
        // The layout ID is looked up by name through UIManager rather than through a generated R
        // constant.
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentForgotPassword);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before init, so the controller has to be injected by now or this throws a
        // NullPointerException.
        controller.initForgotSqlEntity();
    }

    @Override
    protected void init() {
        super.init();
        // Cleared again so that, if init runs for a new view, the countdown can repost.
        destroyed = false;
        handler = new Handler();

        // IDs are resolved at runtime. findViewById returns null when the inflated layout lacks an
        // ID, and the listener setup below would then throw.
        switchToUsernameButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvBack));
        closeButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtPhone));
        verifyCodeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtVerify));
        sendCodeButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnVerify));
        passwordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtPassword));
        confirmButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnLogin));
        clearPhoneButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvUnClear));
        clearPasswordButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvPwClear));

        //发送验证码
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                sendVerifyCode();
            }
        });

        //点击确定
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                submitNewPassword();
            }
        });

        //返回用户名登录页面
        switchToUsernameButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Passes this page's tag as the source and "username_login" as the target, with
                // SHOW_BACK as the transition type.
                controller.showFragment("forgot_password", "username_login", ILoginView.SHOW_BACK);
            }
        });

        //关闭
        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                controller.close();
            }
        });

        //电话号码输入框监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // The clear icon is shown only while the field holds at least one character.
                // Clearing through clearPhoneButton fires this watcher, which hides the icon
                // again.
                if (phoneInput.getText().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        //清除电话
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                phoneInput.setText("");
            }
        });


        //密码输入框监听
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                // Same visibility rule as the phone field, applied to the password clear icon.
                if (passwordInput.getText().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
        //清除密码
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                passwordInput.setText("");
            }
        });


    }

    /**
     * Repeats the lookups done in init; it is never called.
     */
    private void bindViews() {
        switchToUsernameButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvBack));
        closeButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        phoneInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtPhone));
        verifyCodeInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtVerify));
        sendCodeButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnVerify));
        passwordInput = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtPassword));
        confirmButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnLogin));
        clearPhoneButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvUnClear));
        clearPasswordButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvPwClear));
    }

    private void bindListeners() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                sendVerifyCode();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                submitNewPassword();
            }
        });

        switchToUsernameButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                controller.showFragment("forgot_password", "username_login", ILoginView.SHOW_BACK);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                controller.close();
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                if (phoneInput.getText().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
            }
        });
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                phoneInput.setText("");
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                if (passwordInput.getText().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }
        });
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                passwordInput.setText("");
            }
        });
    }

    private void sendVerifyCode() {
        // The keyboard is hidden before validation, so a toast is not covered by the keyboard.
        hideKeyboard();
        String phone = phoneInput.getText().toString().trim();
        // Checks the trimmed value, so input made only of spaces counts as empty, and no request
        // is sent.
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
            return;
        } else {
            // Disabled before the request to prevent duplicate sends. onCountdownChanged
            // re-enables it, either after the countdown or at once on any result other than 1.
            sendCodeButton.setClickable(false);
            // This fragment is passed as the VerifyCodeCallback, so the controller's result
            // arrives in onCountdownChanged.
            controller.getVerifyFromForgot(phoneInput.getText().toString().trim(), this);
        }
    }

    final void hideKeyboard() {
        try {
            // Any exception, for example when getActivity returns null after detach, is caught and
            // only printed, so a failure here never blocks the click handling that follows.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED. Each
            // field's window token is tried so that the keyboard is dismissed whichever input
            // owned it.
            inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.hideSoftInputFromWindow(verifyCodeInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void submitNewPassword() {
        hideKeyboard();
        // The checks run in a fixed order, and only the first failure is reported. For example,
        // with the phone filled but the code empty, only the code prompt appears, even if the
        // password is invalid too.
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(verifyCodeInput.getText().toString().trim())) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (StringUtils.isEmpty(passwordInput.getText().toString().trim())) {
            ToastUtils.show("请输入密码");
            return;
        }
        // The format rule itself is in StringUtils.isRealPassword. The toast tells the user the
        // rule as 6–14 digits, letters or underscores.
        if (!StringUtils.isRealPassword(passwordInput.getText().toString().trim())) {
            ToastUtils.show("密码只能为6-14位数字、英文和下划线");
            return;
        }
        // All three values are sent trimmed, matching what was validated above.
        controller.replacePassword(phoneInput.getText().toString().trim(), verifyCodeInput.getText().toString().trim(), passwordInput.getText().toString().trim());
    }

    /**
     * Must be called before the fragment is committed, because onCreate already uses the
     * controller.
     */
    public final void setController(LoginControlle controller) {
        this.controller = controller;
    }

    public final void onCountdownChanged(int resultCode) {
        // A result of 1 starts the countdown, and any other value restores the send button at
        // once. This matches the contract documented on VerifyCodeCallback.
        if (resultCode == 1) {
            // Reset here, so a new countdown always starts from 60 even if an earlier one ended
            // early.
            countdownSeconds = 60;
            sendCodeButton.setText("60s");
            // The first tick is delayed one second because "60s" is already shown.
            handler.postDelayed(countdownRunnable, 1000L);
        } else {
            // On failure the button is made clickable again, so the user can retry immediately.
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("发送验证码");
        }

    }

    public final void onDestroy() {
        super.onDestroy();
        // Set before removing callbacks, so a tick that is already running sees the flag and does
        // not repost.
        destroyed = true;
        if (null != this.handler) {
            try {
                // Removes any pending tick. The null check covers destruction before init ever
                // created the Handler.
                this.handler.removeCallbacks(countdownRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final String getFragmentTag() {
        // Must match the "forgot_password" key that LoginDialogFragment.showFragment switches on
        // and the source tag used by the back button above.
        return "forgot_password";
    }

    public final boolean getInterceptKey(int code, KeyEvent event) {
        // Never consumes the back key, so the dialog always handles it by popping this page.
        return false;
    }

    /**
     * Returns the fragment itself so the dialog can commit it through the FragmentManager.
     */
    public final Fragment getMyFragment() {
        return this;
    }

}
