/*
 * Shows the username and password the controller kept from a guest sign-up and lets the player go
 * on with one button. init reads the entity through getFastSqlEntity, and the button hands the
 * stored result back through fastEnterResult. setController must be called before init, because
 * init reads from the controller at once.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.UIManager;

/**
 * 游客注册完成页：显示生成的账号密码
 */
public final class RegisterFinishFragment extends BaseFragment implements BnLoginBaseFragment {

    private TextView usernameView;
    private TextView passwordView;
    private Button enterButton;

    LoginControlle controller;

    public static RegisterFinishFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFinishFragment fragment = new RegisterFinishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentRegisterFinish);
    }

    @Override
    protected void init() {
        super.init();
        usernameView = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnTvUsername));
        passwordView = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnTvPassword));
        enterButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhBtnSure));
        // The entity is read without a null check, so the controller must already hold the sign-up
        // result when this page is shown.
        SqlDataEntity entity = controller.getFastSqlEntity();
        // Both values are shown in full after a label. A null field appears as the word null, by
        // Java string concatenation.
        usernameView.setText("账号：" + entity.username);
        passwordView.setText("密码：" + entity.password);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The controller answers with the result it kept from the sign-up.
                controller.fastEnterResult(1, "");
            }
        });
    }

    /**
     * This must be called before the page is shown, because both init and the button use the
     * controller.
     */
    public void setController(LoginControlle controller) {
        this.controller = controller;
    }

    @Override
    public String getFragmentTag() {
        return "register_finish";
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
