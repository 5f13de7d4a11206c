/*
 * Runs the SMS code step of phone login. init looks up the views, wires the clicks and asks the
 * controller for a code at once. onResult then starts a one-second countdown on a Handler that
 * makes the resend text tappable again when it reaches zero. The typed code goes back to the
 * controller with the sms type the controller reported. setController has to be called before
 * init, because findViews reads the phone number from the controller. The destroyed flag and
 * removeCallbacks in onDestroy stop late results and ticks from touching the views.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.widget.VerifyView;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * 手机短信验证码页
 */
public final class PhoneVerifyFragment extends BaseFragment implements BnLoginBaseFragment, ILoginView.LoginResultCallback {

    private ImageView backView;
    private ImageView closeView;
    private TextView phoneView;
    TextView timeView; // 倒计时/重新发送
    VerifyView verifyView;
    private Button loginButton;

    LoginControlle controller;

    /**
     * "smslogin", or "smsreg" once the controller finds the number is not registered; the code is
     * verified with the type it was sent for.
     */
    String smsType = "smslogin";

    private Handler handler; // 发送验证码计时
    /**
     * Set by onDestroy. After that, onResult returns at once and the countdown stops reposting
     * itself.
     */
    private boolean destroyed = false;
    private int countdownSeconds = 60; //验证码倒计时

    /**
     * 验证码计时回调
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public final void run() {
            // The count drops before the check. Starting from 60, the text shows 59 down to 1, and
            // the 60th tick, about a minute after the send, switches it to 重新发送 and makes it
            // tappable.
            countdownSeconds--;
            if (countdownSeconds > 0 && !destroyed) {
                timeView.setText(countdownSeconds + "s后重新发送");
                handler.postDelayed(this, 1000L);
            } else {
                timeView.setClickable(true);
                timeView.setText("重新发送");
            }
        }
    };

    public static PhoneVerifyFragment newInstance() {
        Bundle args = new Bundle();
        PhoneVerifyFragment fragment = new PhoneVerifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentPhoneVerify);
    }

    @Override
    protected void init() {
        super.init();
        // A new init clears the flag left by an earlier onDestroy. The Handler is created before
        // sendMessage runs, because onResult posts to it.
        destroyed = false;
        handler = new Handler();
        findViews();
        bindListeners();
        sendMessage();
    }

    private void findViews() {
        backView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvBack));
        closeView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        phoneView = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnTvPhone));
        timeView = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnTvTime));
        verifyView = (VerifyView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnVerifyView));
        loginButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnLogin));
        phoneView.setText(controller.getPhoneSqlEntity().phone);
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow asks the controller to show phone_login, naming this page's tag
                // as the one being left.
                controller.showFragment("phone_verify", "phone_login", ILoginView.SHOW_BACK);
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.close();
            }
        });
        // The cells only mirror a hidden input, so a tap on them opens the keyboard for it.
        verifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyView.input();
            }
        });
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitVerify();
            }
        });
    }

    /**
     * 获取验证码；按钮在结果返回前不可点击
     */
    private void sendMessage() {
        // The text stays untappable until a result arrives, so a second tap cannot send while one
        // request is out. onResult or the end of the countdown turns it back on.
        timeView.setClickable(false);
        timeView.setText("正在发送");
        // The request always names smslogin, with this fragment as the callback for the result.
        controller.sendMessage("smslogin", this);
    }

    /**
     * 验证码发送结果：type为实际发送的类型，result为1时开始倒计时
     */
    @Override
    public void onResult(String type, int result, String msg) {
        if (destroyed) {
            return;
        }
        if (result == 1) {
            smsType = type;
            ToastUtils.show("验证码已发送");
            // The count resets to 60 on each successful send, so a resend restarts the full
            // minute.
            countdownSeconds = 60;
            timeView.setText(countdownSeconds + "s后重新发送");
            handler.postDelayed(countdownRunnable, 1000L);
        } else {
            // On failure the resend text is tappable again straight away, with no countdown.
            timeView.setClickable(true);
            timeView.setText("重新发送");
        }
    }

    private void submitVerify() {
        // The code is trimmed first, so a code of only spaces counts as empty and is refused with
        // a toast.
        String code = verifyView.getContent().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        controller.verifyFromPhone(smsType, code);
    }

    public void setController(LoginControlle controller) {
        this.controller = controller;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // handler is still null if init never ran, hence the check. Removing the runnable drops
        // any tick still queued.
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
    }

    @Override
    public String getFragmentTag() {
        return "phone_verify";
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
