/*
 * Lets the logged-in user change their password and stores the result locally. init reads the
 * login data into userEntity first, then bindViews uses it to fill the account line, decide
 * whether submit is clickable and set hasOldPassword, and bindListeners wires the clear icons and
 * the submit handler to the views found there, so that order must hold. submitChange checks the
 * three fields, then sends the old password to UserInfoModel.changePassword: the stored one when
 * hasOldPassword is set, otherwise the typed one. On a status of 1 the local user record is
 * updated or inserted and fragmentIntent is told of the success.
 */
package com.jaltano.bn.bnfloat.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class ChangePasswordFragment extends BaseFragment {
    // True when the stored password is used for the old password field
    boolean hasOldPassword = false;
    private TextView gameAccountText;
    EditText oldPasswordInput;
    EditText newPasswordInput;
    EditText confirmPasswordInput;
    private Button submitButton;
    ImageView oldPasswordClear;
    ImageView newPasswordClear;
    ImageView confirmPasswordClear;
    /**
     * Login data taken once in init; it may be null, and its username and password decide how the
     * screen behaves.
     */
    SqlDataEntity userEntity;
    /**
     * Only set through setFragmentIntent; if it is never set, a successful change is not reported
     * back.
     */
    FragmentIntent fragmentIntent;

    public ChangePasswordFragment() {
    }

    public static ChangePasswordFragment newInstance() {
        // The arguments bundle is empty; the fragment reads all its data from LoginSDK in init.
        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        // The layout and the view ids below are looked up by name through UIManager, not through a
        // generated R class.
        return UIManager.getLayout(this.getActivity(), BnR.layout.changePassword);
    }

    @Override
    protected final void init() {
        super.init();
        // This must run before bindViews, which reads userEntity to set the account text, the
        // submit state and hasOldPassword.
        this.userEntity = LoginSDK.getInstance().getLoginData();
        this.bindViews();
        this.bindListeners();
    }

    @SuppressLint({"SetTextI18n"})
    private void bindViews() {
        this.gameAccountText = this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.id.accountText));
        this.oldPasswordInput = this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.id.oldPasswordInput));
        this.newPasswordInput = this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.id.newPasswordInput));
        this.confirmPasswordInput = this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.id.confirmPasswordInput));
        this.submitButton = this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.id.submitButton));
        this.oldPasswordClear = this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.id.oldPasswordClear));
        this.newPasswordClear = this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.id.newPasswordClear));
        this.confirmPasswordClear = this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.id.confirmPasswordClear));
        // A missing entity or an empty username makes submit unclickable, so submitChange cannot
        // be reached from the button without a username.
        if (this.userEntity != null && !StringUtils.isEmpty(this.userEntity.username)) {
            this.submitButton.setClickable(true);
            this.gameAccountText.setText("您的游戏账号：" + this.userEntity.username);
            // If the fragment is detached, getActivity is null; the text is still set but its
            // colour is skipped.
            if (this.getActivity() != null && this.getActivity().getResources() != null) {
                this.gameAccountText.setTextColor(this.getActivity().getResources().getColor(UIManager.getColor(this.getActivity(), BnR.color.accountText)));
            }
        } else {
            this.submitButton.setClickable(false);
            this.gameAccountText.setText("获取用户信息失败，请重新退出登录");
            if (this.getActivity() != null && this.getActivity().getResources() != null) {
                this.gameAccountText.setTextColor(this.getActivity().getResources().getColor(UIManager.getColor(this.getActivity(), BnR.color.errorText)));
            }
        }

        // A stored password makes the old field read-only and fills it with a placeholder. Its
        // TextWatcher is added later in bindListeners, so the clear icon stays hidden.
        if (this.userEntity != null && !StringUtils.isEmpty(this.userEntity.password)) {
            this.oldPasswordInput.setFocusable(false);
            this.oldPasswordInput.setText("****** (旧密码)");
            // This flag changes three things in submitChange: the empty check always passes on the
            // placeholder, the same-password check uses the stored value, and the stored value is
            // the one sent.
            this.hasOldPassword = true;
        } else {
            this.oldPasswordInput.setFocusable(true);
        }

    }

    private void bindListeners() {
        // Setting a listener makes the button clickable; the state chosen in bindViews is kept.
        boolean submitClickable = this.submitButton.isClickable();
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                submitChange();
            }
        });
        this.submitButton.setClickable(submitClickable);
        this.oldPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                // This reads the field rather than s, which gives the same text; a length of 0
                // hides the icon again.
                if (oldPasswordInput.getText().length() > 0) {
                    oldPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    oldPasswordClear.setVisibility(View.GONE);
                }

            }
        });
        this.oldPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Clearing the text fires the watcher above, which hides this icon.
                oldPasswordInput.setText("");
            }
        });
        this.newPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (newPasswordInput.getText().length() > 0) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                }

            }
        });
        this.newPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                newPasswordInput.setText("");
            }
        });
        this.confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                if (confirmPasswordInput.getText().length() > 0) {
                    confirmPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    confirmPasswordClear.setVisibility(View.GONE);
                }

            }
        });
        this.confirmPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                confirmPasswordInput.setText("");
            }
        });
    }

    /**
     * The checks run in a fixed order and only the first failure shows a toast. Example: with no
     * stored password, old "pass01", new "pass01" and confirm "pass01" pass the empty, format and
     * match checks and stop at the same-as-old check. Every value is trimmed first, so "  pass01 "
     * counts as "pass01".
     */
    private void submitChange() {

        this.hideKeyboard();

        // When hasOldPassword is set, the field holds the placeholder text, so this check never
        // fails.
        if (StringUtils.isEmpty(this.oldPasswordInput.getText().toString().trim())) {
            ToastUtils.show("请输入密码");
        } else if (StringUtils.isEmpty(this.newPasswordInput.getText().toString().trim())) {
            ToastUtils.show("请输入新密码");
        } else if (StringUtils.isEmpty(this.confirmPasswordInput.getText().toString().trim())) {
            ToastUtils.show("请确认密码");
        } else if (!StringUtils.isRealPassword(this.newPasswordInput.getText().toString().trim())) {
            ToastUtils.show("密码只能为6-14位数字、英文和下划线");
        } else if (!this.confirmPasswordInput.getText().toString().trim().equals(this.newPasswordInput.getText().toString().trim())) {
            ToastUtils.show("两次密码不相同，请重新输入");
        } else if (!hasOldPassword && this.oldPasswordInput.getText().toString().trim().equals(this.newPasswordInput.getText().toString().trim())) {
            ToastUtils.show("新密码与旧密码不能相同");
        } else if (hasOldPassword && userEntity.password.equals(this.newPasswordInput.getText().toString().trim())) {
            ToastUtils.show("新密码与旧密码不能相同");
        } else {
            // The dialog is shown on the SDK's login context, not on this fragment's activity, and
            // is dismissed first thing in the callback whatever the result.
            BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在修改密码");
            UserInfoModel model = new UserInfoModel();
            // The stored password is sent untrimmed, while a typed one is trimmed like the other
            // fields.
            String oldPw = hasOldPassword ? userEntity.password : this.oldPasswordInput.getText().toString().trim();
            model.changePassword(this.userEntity, oldPw, this.newPasswordInput.getText().toString().trim(), new UserInfoModel.ReplacePwCallBack() {
                @Override
                public final void finish(SqlDataEntity entity, int statusCode, String content) {
                    BnLog.easyLog("FloatForgetFragment", "change password result: " + statusCode + "   " + content);
                    // Dismissing before the status is checked means a failed request also closes
                    // the dialog.
                    BnLoadingDialog.getInstance().dismiss();
                    // Only status 1 counts as success; the returned entity, not userEntity, is
                    // written to the local store.
                    if (statusCode == 1) {
                        // The record is matched by username: an existing row is updated, otherwise
                        // a new one is inserted, so the same user never gets two rows.
                        if (UserInfoService.isHaveUser(entity.username)) {
                            UserInfoService.updateFromUsername(entity);
                        } else {
                            UserInfoService.insertAll(entity);
                        }

                        ToastUtils.show("修改密码成功");
                        if (fragmentIntent != null) {
                            // Result code 1 with no data tells the caller the change succeeded.
                            fragmentIntent.onBackResult(1, null);
                        }
                    } else {
                        // The server's content text is shown alongside the failure message.
                        ToastUtils.showMix("修改密码失败", content);
                    }

                }
            });
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden after super.onDestroy; hideKeyboard reads only the fields, so it
        // does not rely on the fragment's lifecycle state.
        this.hideKeyboard();
    }

    /**
     * Can be called before views are bound or after the activity is gone. Any exception, such as a
     * null activity or field, is printed and swallowed, so the call then does nothing.
     */
    final void hideKeyboard() {
        try {
            // The manager is fetched from the application context, so it does not depend on the
            // activity's own context.
            InputMethodManager imm = (InputMethodManager) this.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Each of the three fields is passed so the keyboard is hidden whichever one owns the
            // window token.
            imm.hideSoftInputFromWindow(this.oldPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(this.newPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(this.confirmPasswordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Call this before the user submits; the callback reads the field only when a change succeeds.
     */
    public final void setFragmentIntent(FragmentIntent fragmentIntent) {
        this.fragmentIntent = fragmentIntent;
    }
}
