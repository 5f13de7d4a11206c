/*
 * Hosts a real-name verification form. init loads the stored account info, bindViews finds the
 * views and sets their starting state, and bindListeners wires the helper listeners in this
 * package to the fields and buttons. Mode 0 shows the account line and hides the cancel button,
 * and any other mode does the reverse. Submit requires both fields to be non-empty, shows a
 * loading dialog and sends the trimmed values to UserInfoModel, whose VerifyCallback reports the
 * outcome. Title, cancel text and mode are read in bindViews, so their setters only change the
 * screen when called before init runs.
 */
package com.jaltano.bn.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public final class RealNameFragment extends BaseFragment {
    /**
     * Used only after a successful verification in mode 0, to go back. It may stay null.
     */
    FragmentIntent navigator;
    /**
     * Receives onCancel from the cancel button, and onResult from VerifyCallback: 1 for success
     * outside mode 0, 2 for any failure.
     */
    VerifyResultListener resultListener;
    /**
     * Shared account record used to prefill the form and updated with the verified name and ID on
     * success. It may be null.
     */
    AccountInfoEntity accountInfo;
    /**
     * Package-private so that the listener and watcher classes in this package can read and change
     * these fields.
     */
    EditText idInput;
    EditText nameInput;
    ImageView clearNameIcon;
    ImageView clearIdIcon;
    private int unusedCode;
    private String titleText;
    private String cancelText;
    private TextView accountText;
    private Button submitButton;
    private Button cancelButton;
    private TextView nameHintText;
    private TextView idHintText;
    private TextView titleView;
    /**
     * 0 selects the standalone layout. bindViews and VerifyCallback both branch on this value.
     */
    int mode = 0;

    /**
     * Creates the fragment with an empty argument bundle. All configuration is supplied later
     * through the setters.
     */
    public static RealNameFragment newInstance() {
        Bundle bundle = new Bundle();
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    protected final int getLayoutId() {
        // The layout ID is looked up at run time through UIManager, like every view and color in
        // this class.
        return UIManager.getLayout(this.getActivity(), BnR.LayoutRes.bnFragmentFloatVerifiname);
    }

    protected final void init() {
        super.init();
        // Read before bindViews, which uses it to prefill the name and ID fields.
        this.accountInfo = BnSdkData.getInstance().getAccountInfo();
        // Views must be bound before listeners, because bindListeners keeps the clickable state
        // that bindViews chooses.
        this.bindViews();
        this.bindListeners();
    }

    private void bindViews() {
        // Each lookup result is used without a null check, so every one of these IDs must exist in
        // the layout.
        this.accountText = (TextView) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.bnTvUsername));
        this.nameInput = (EditText) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.bnEdtName));
        this.idInput = (EditText) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.bnEdtCode));
        this.submitButton = (Button) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.yhBtnSure));
        this.cancelButton = (Button) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.yhBtnClose));
        this.clearNameIcon = (ImageView) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.bnIvNameClear));
        this.clearIdIcon = (ImageView) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.bnIvCodeClear));
        this.nameHintText = (TextView) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.bnTvHintName));
        this.idHintText = (TextView) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.bnTvHintCode));
        this.titleView = (TextView) this.mContentView.findViewById(UIManager.getID(this.getActivity(), BnR.IdRes.bnTvTitle));
        // Both hint lines start hidden.
        this.nameHintText.setVisibility(View.GONE);
        this.idHintText.setVisibility(View.GONE);
        if (this.mode == 0) {
            this.cancelButton.setVisibility(View.GONE);
        } else {
            this.cancelButton.setVisibility(View.VISIBLE);
        }

        if (this.mode == 0) {
            this.accountText.setVisibility(View.VISIBLE);
        } else {
            this.accountText.setVisibility(View.GONE);
        }

        // Title and cancel text keep the layout's own text when they are null or empty.
        if (!StringUtils.isEmpty(this.titleText)) {
            this.titleView.setText(this.titleText);
        }

        if (!StringUtils.isEmpty(this.cancelText)) {
            this.cancelButton.setText(this.cancelText);
        }

        // Submission is enabled only when the channel login has a username. Otherwise the button
        // is made unclickable and the account line shows an error in red.
        if (BnSdkData.getInstance().getChannelLoginEntity() != null && !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)) {
            this.submitButton.setClickable(true);
            // The color is applied only while an activity with resources is available.
            if (this.getActivity() != null && this.getActivity().getResources() != null) {
                this.accountText.setTextColor(this.getActivity().getResources().getColor(UIManager.getColor(this.getActivity(), BnR.ColorRes.yhBlack)));
            }

            this.accountText.setText("您的游戏账号：" + BnSdkData.getInstance().getChannelLoginEntity().username);
        } else {
            this.submitButton.setClickable(false);
            this.accountText.setText("获取用户信息失败，请重新退出登录");
            if (this.getActivity() != null && this.getActivity().getResources() != null) {
                this.accountText.setTextColor(this.getActivity().getResources().getColor(UIManager.getColor(this.getActivity(), BnR.ColorRes.bnHintRed)));
            }
        }

        // The ID is prefilled only when a real name is also stored; a stored ID with no name is
        // ignored.
        if (this.accountInfo != null && !StringUtils.isEmpty(this.accountInfo.real_name)) {
            // These setText calls happen before bindListeners attaches the watchers, so they do
            // not toggle the clear icons.
            this.nameInput.setText(this.accountInfo.real_name);
            if (!StringUtils.isEmpty(this.accountInfo.real_id)) {
                this.idInput.setText(this.accountInfo.real_id);
            }
        }

    }

    private void bindListeners() {
        // Setting a listener makes the button clickable; the state chosen in bindViews is kept.
        boolean submitClickable = this.submitButton.isClickable();
        this.submitButton.setOnClickListener(new SubmitClickListener(this));
        this.submitButton.setClickable(submitClickable);
        this.cancelButton.setOnClickListener(new CancelClickListener(this));
        this.nameInput.addTextChangedListener(new NameTextWatcher(this));
        this.clearNameIcon.setOnClickListener(new ClearNameClickListener(this));
        this.idInput.addTextChangedListener(new IdTextWatcher(this));
        this.clearIdIcon.setOnClickListener(new ClearIdClickListener(this));
    }

    void submit() {
        this.hideKeyboard();
        // The checks run in order, so an empty name is reported before an empty ID. Because of
        // trim, input of only spaces counts as empty.
        if (StringUtils.isEmpty(this.nameInput.getText().toString().trim())) {
            ToastUtils.show("请输入姓名");
        } else if (StringUtils.isEmpty(this.idInput.getText().toString().trim())) {
            ToastUtils.show("请输入身份证号码");
        } else {
            // The dialog is shown on the login context held by BnSdkStateManager, and
            // VerifyCallback.finish dismisses it.
            BnLoadingDialog.getInstance().show(BnSdkStateManager.getInstance().loginContext, "正在认证");
            (new UserInfoModel()).verifyRealName(this.nameInput.getText().toString().trim(), this.idInput.getText().toString().trim(), new VerifyCallback(this));
        }
    }

    /**
     * Any exception, such as the one thrown when getActivity returns null after detach, is caught
     * and printed, so callers like onDestroy are not interrupted.
     */
    final void hideKeyboard() {

        try {
            InputMethodManager imm = (InputMethodManager) this.getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Both fields are cleared because either may hold focus.
            imm.hideSoftInputFromWindow(this.nameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(this.idInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void onStatusChanged(int status) {
    }

    public final void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown; any failure is absorbed inside hideKeyboard.
        this.hideKeyboard();
    }

    public final void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public final void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public final void setNavigator(FragmentIntent navigator) {
        this.navigator = navigator;
    }

    public final void setResultListener(VerifyResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * VerifyCallback also reads the mode when the result arrives. A change after init therefore
     * alters navigation but not which views are visible.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }
}
