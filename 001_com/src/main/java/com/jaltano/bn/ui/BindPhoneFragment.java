/*
 * Shows a phone binding screen that either binds a new number or unbinds the one already on the
 * account. The mode is picked in init from the cached account info. A send-code click runs
 * sendCode, which checks the number, disables the code button and asks the model for a
 * verification code. SendCodeCallback then starts the one-second countdown runnable on the handler
 * created there. A bind click runs submit, which checks both fields, maps bindType to a numeric
 * type and sends the request behind a loading dialog that BindResultCallback dismisses. The helper
 * listener classes read and write package-private fields here, so those fields are state shared
 * with them.
 */
package com.jaltano.bn.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class BindPhoneFragment extends BaseFragment {

    /**
     * Login record read in init. Submit stops when it is null, so BindResultCallback only runs
     * with a non-null value.
     */
    SqlDataEntity loginData;
    /**
     * Navigator set by the host. When present, a successful bind or unbind goes back through it;
     * otherwise the screen stays open.
     */
    FragmentIntent fragmentIntent;
    private TextView tipText;
    EditText phoneEditText;
    EditText codeEditText;
    private Button bindButton;
    Button sendCodeButton;
    ImageView clearButton;
    private AccountInfoEntity info;
    private int needVerify;

    /**
     * Either "bind" or "unbind". It is sent with the code request, mapped to 1 or 2 in submit, and
     * read again by BindResultCallback to choose its branch.
     */
    String bindType = "bind";

    private TextView accountLabel;

    UserInfoModel userInfoModel;

    /**
     * Set in onDestroy so the countdown runnable stops rescheduling itself on its next tick.
     */
    private boolean destroyed = false;
    // 验证码发送后计时
    private int second = 60;
    /**
     * Created in sendCode, on the thread handling the click, before the code request is made.
     * SendCodeCallback posts the countdown to it, so it is null until the first valid send.
     */
    Handler handler;

    /**
     * Each run counts down one second and reposts itself after 1000 ms. Starting at 60, it shows
     * 59 s, 58 s and so on. On the tick where second reaches 0, or once destroyed is set, it makes
     * the button clickable again and restores its label, so the wait lasts about 60 seconds.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            second--;
            sendCodeButton.setText(second + " s");
            if (second > 0 && !destroyed) {
                handler.postDelayed(this, 1000);
            } else {
                sendCodeButton.setClickable(true);
                sendCodeButton.setText("发送验证码");
            }

        }
    };

    /**
     * Creates the fragment with an empty argument bundle; the navigator is supplied separately
     * through setFragmentIntent.
     */
    public static BindPhoneFragment newInstance() {
        Bundle args = new Bundle();
        BindPhoneFragment fragment = new BindPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentFloatBinding);
    }

    /**
     * Looks up the views, then picks the screen state. The bind button is clickable only when a
     * login record with a non-empty username exists, and the texts switch to unbind mode when the
     * account already has a phone number.
     */
    @Override
    protected void init() {
        super.init();
        // Cleared so that a countdown started from this view can keep rescheduling itself.
        destroyed = false;
        userInfoModel = new UserInfoModel();
        loginData = LoginSDK.getInstance().getLoginData();
        info = BnSdkData.getInstance().getAccountInfo();
        tipText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvHint));
        phoneEditText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtPhone));
        codeEditText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtCode));
        sendCodeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnCode));
        bindButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnSure));
        accountLabel = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnTvUsername));
        clearButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvClear));

        if (loginData != null && !StringUtils.isEmpty(loginData.username)) {
            bindButton.setClickable(true);
            if (getActivity() != null && getActivity().getResources() != null) {
                accountLabel.setTextColor(getActivity().getResources().getColor(UIManager
                        .getColor(getActivity(), BnR.ColorRes.yhBlack)));
            }
            accountLabel.setText("您的游戏账号：" + loginData.username);
        } else {
            bindButton.setClickable(false);
            if (getActivity() != null && getActivity().getResources() != null) {
                accountLabel.setTextColor(getActivity().getResources().getColor(UIManager
                        .getColor(getActivity(), BnR.ColorRes.bnHintRed)));
            }
            accountLabel.setText("获取用户信息失败，请重新退出登录");
        }

        tipText.setText("为了您的账号安全，请绑定手机号码");
        bindButton.setText("绑定");

        // An existing number switches to unbind mode and prefills the field, so a code is sent to
        // that number unless the user edits it.
        if (info != null && !StringUtils.isEmpty(info.tel_num)) {
            tipText.setText("请牢记您的账号，解绑手机后不能再使用手机号登录");
            bindButton.setText("解绑");
            bindType = "unbind";
            phoneEditText.setText(info.tel_num);
        }

        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
        // Setting a listener makes the button clickable; the state chosen above is kept.
        boolean bindClickable = bindButton.isClickable();
        bindButton.setOnClickListener(new BindClickListener(this));
        bindButton.setClickable(bindClickable);
        // Keeps the clear icon's visibility in step with whether the phone field has text.
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
        clearButton.setOnClickListener(new ClearPhoneClickListener(this));
    }

    /**
     * Performs the same view lookup and bind or unbind selection as init.
     */
    private void initViews() {
        tipText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhTvHint));
        phoneEditText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtPhone));
        codeEditText = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtCode));
        sendCodeButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnCode));
        bindButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnSure));
        accountLabel = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnTvUsername));
        clearButton = mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvClear));

        if (loginData != null && !StringUtils.isEmpty(loginData.username)) {
            bindButton.setClickable(true);
            if (getActivity() != null && getActivity().getResources() != null) {
                accountLabel.setTextColor(getActivity().getResources().getColor(UIManager
                        .getColor(getActivity(), BnR.ColorRes.yhBlack)));
            }
            accountLabel.setText("您的游戏账号：" + loginData.username);
        } else {
            bindButton.setClickable(false);
            if (getActivity() != null && getActivity().getResources() != null) {
                accountLabel.setTextColor(getActivity().getResources().getColor(UIManager
                        .getColor(getActivity(), BnR.ColorRes.bnHintRed)));
            }
            accountLabel.setText("获取用户信息失败，请重新退出登录");
        }

        tipText.setText("为了您的账号安全，请绑定手机号码");
        bindButton.setText("绑定");

        if (info != null && !StringUtils.isEmpty(info.tel_num)) {
            tipText.setText("请牢记您的账号，解绑手机后不能再使用手机号登录");
            bindButton.setText("解绑");
            bindType = "unbind";
            phoneEditText.setText(info.tel_num);
        }
    }

    /**
     * Attaches the same listeners as the end of init.
     */
    private void setListeners() {
        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
        // Setting a listener makes the button clickable; the state chosen above is kept.
        boolean bindClickable = bindButton.isClickable();
        bindButton.setOnClickListener(new BindClickListener(this));
        bindButton.setClickable(bindClickable);
        phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
        clearButton.setOnClickListener(new ClearPhoneClickListener(this));
    }

    /**
     * Needs a trimmed number of exactly 11 characters. For example, a 10-character entry only
     * shows a toast and leaves the button active.
     */
    void sendCode() {
        hideKeyboard();
        // a mobile number has 11 digits
        if (!StringUtils.isEmpty(phoneEditText.getText().toString().trim())
                && phoneEditText.getText().toString().trim().length() == 11) {
            // Disabled before the request so repeated taps cannot send a second code.
            // SendCodeCallback re-enables it on failure, and the runnable does so when the
            // countdown ends.
            sendCodeButton.setClickable(false);
            // Restarts the count from 60 on each send, so an earlier count does not carry over.
            second = 60;
            sendCodeButton.setText("60 s");
            // A new Handler is made for each send, before the request, so SendCodeCallback finds
            // one to post to.
            handler = new Handler();
            userInfoModel.sendVerifyCode(phoneEditText.getText().toString().trim(), bindType,
                    new SendCodeCallback(this));
            return;
        }
        ToastUtils.show("请输入正确的手机号码");
    }

    /**
     * Hides the soft keyboard for both input fields. Any exception, such as getActivity()
     * returning null after detach, is caught and only printed.
     */
    final void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks in order that the phone is present, the code is present, and the phone is exactly 11
     * characters. The first failure shows its toast and stops.
     */
    void submit() {
        hideKeyboard();
        if (StringUtils.isEmpty(phoneEditText.getText().toString().trim())) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(codeEditText.getText().toString().trim())) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (phoneEditText.getText().toString().trim().length() != 11) {
            ToastUtils.show("请输入正确的手机号");
            return;
        }
        // 1 = bind, 2 = unbind
        int type;
        // bindType "bind" gives 1 and "unbind" gives 2. Any other value stops with an error toast
        // before a request is made.
        if ("bind".equals(bindType)) {
            type = 1;
        } else {
            if (!"unbind".equals(bindType)) {
                ToastUtils.show("获取手机信息错误，请重新登录");
                return;
            }
            type = 2;
        }
        // Returns with no toast or request when no login record exists; init leaves the bind
        // button unclickable in that state.
        if (loginData == null) {
            return;
        }
        // The loading dialog opens on the login context and stays until BindResultCallback
        // dismisses it, which it does first for every result code.
        BnLoadingDialog.getInstance()
                .show(BnSdkStateManager.getInstance().loginContext, "正在处理请求");
        userInfoModel.bindPhone(phoneEditText.getText().toString().trim(), codeEditText.getText().toString().trim(),
                loginData, type, new BindResultCallback(this));
    }

    public void onStatus(int status) {

    }

    public void setFragmentIntent(FragmentIntent fragmentIntent) {
        this.fragmentIntent = fragmentIntent;
    }

    /**
     * Hides the keyboard and marks the fragment destroyed, so a running countdown stops at its
     * next tick instead of rescheduling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        destroyed = true;
    }
}
