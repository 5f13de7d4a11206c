/*
 * Lists the accounts saved on the device and logs in with the one chosen. When the store is empty,
 * init moves on to main_login. Otherwise it fills a hidden ListView from UserInfoService and shows
 * the newest account in the field. Tapping the field or the arrow toggles the list. Picking an
 * entry logs in at once, the button logs in with the shown entry, and deleting removes the entry
 * from both the store and the list. selectedUser is the account the field shows and the button
 * uses, and showSelected keeps the two in step.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.adpter.UserLoginListAdapter;
import com.jaltano.bn.login.adpter.UserLoginListViewHolder;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;

/**
 * 已保存账号登录页（登录弹窗的第一页）
 */
public final class UserLoginFragment extends BaseFragment implements BnLoginBaseFragment, UserLoginListViewHolder.UserLoginVhClickListener {

    private ImageView closeView;
    EditText usernameView; // 当前选中的账号
    ImageView pullView; // 展开/收起账号列表
    /**
     * The list is hidden at first and toggled by pullListener. It is hidden again when an entry is
     * picked.
     */
    ListView historyView;
    private Button loginButton;
    private TextView otherView;

    private UserLoginListAdapter adapter;
    private List<SqlDataEntity> users;
    /**
     * This is set only in showSelected and is null when there is no account to show.
     */
    SqlDataEntity selectedUser;

    LoginControlle controller;

    public static UserLoginFragment newInstance() {
        Bundle args = new Bundle();
        UserLoginFragment fragment = new UserLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnFragmentUserLogin);
    }

    @Override
    protected void init() {
        super.init();
        // With no saved account this page has nothing to show, so the dialog goes on to main_login;
        // leaving main_login then closes the dialog.
        if (UserInfoService.getCount() <= 0) {
            controller.showFragment("user_login", "main_login", ILoginView.SHOW_ENTER);
            return;
        }
        findViews();
        bindListeners();
    }

    private void findViews() {
        closeView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.yhIvClose));
        usernameView = (EditText) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnEdtUsername));
        pullView = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnIvPull));
        historyView = (ListView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnRvHistory));
        loginButton = (Button) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnBtnLogin));
        otherView = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.IdRes.bnTvOther));
        // The field only shows the chosen account; it is not typed into.
        usernameView.setKeyListener(null);

        users = UserInfoService.getUserList(-1); // 最新的账号在前
        adapter = new UserLoginListAdapter(getActivity(), users, historyView);
        // This fragment is the adapter's click listener, so row picks and deletes arrive in selete
        // and delete with the row position.
        adapter.setClickListener(this);
        historyView.setAdapter(adapter);
        historyView.setVisibility(View.GONE);
        // users.get(0) is the newest account. An empty list leaves the field blank and
        // selectedUser null.
        showSelected(users.isEmpty() ? null : users.get(0));
    }

    private void bindListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.close();
            }
        });
        View.OnClickListener pullListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both the arrow and the field, so either of them flips the
                // list between VISIBLE and GONE.
                historyView.setVisibility(historyView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        };
        pullView.setOnClickListener(pullListener);
        usernameView.setOnClickListener(pullListener);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button logs in with whatever showSelected stored last.
                controller.saveLogin(selectedUser);
            }
        });
        otherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same switch as the empty-store case in init, reached here by the
                // player's choice.
                controller.showFragment("user_login", "main_login", ILoginView.SHOW_ENTER);
            }
        });
    }

    private void showSelected(SqlDataEntity entity) {
        selectedUser = entity;
        if (entity == null) {
            usernameView.setText("");
        } else {
            // Type "1" marks a phone account, which is shown by its number. Any other type, null
            // included, shows the username.
            usernameView.setText("1".equals(entity.type) ? entity.phone : entity.username);
        }
    }

    /**
     * 选中账号，直接用该账号登录
     */
    @Override
    public void selete(int position) {
        // The entry is read from the adapter by row position before the list is hidden.
        SqlDataEntity entity = (SqlDataEntity) adapter.getItem(position);
        BnLog.easyLog("UserLoginFragment", "login with saved account at: " + position);
        historyView.setVisibility(View.GONE);
        showSelected(entity);
        // A pick logs in straight away, so the login button is not needed afterwards.
        controller.saveLogin(entity);
    }

    /**
     * 删除保存的账号，删完后进入主登录页
     */
    @Override
    public void delete(int position) {
        SqlDataEntity entity = (SqlDataEntity) adapter.getItem(position);
        BnLog.easyLog("UserLoginFragment", "delete saved account at: " + position);
        // Phone accounts are kept by phone number, the others by username.
        if ("1".equals(entity.type)) {
            UserInfoService.delete(entity.phone, 1);
        } else {
            UserInfoService.delete(entity.username, 0);
        }
        // The store is changed before the adapter row, so the count check below already sees the
        // deletion.
        adapter.removeItem(position);
        // This is a reference check. A new account is chosen, the first one in users, only when
        // the deleted object is the one showSelected holds.
        if (entity == selectedUser) {
            showSelected(users.isEmpty() ? null : users.get(0));
        }
        // Deleting the last saved account leaves nothing to pick, so the page moves on to
        // main_login as init does.
        if (UserInfoService.getCount() <= 0) {
            controller.showFragment("user_login", "main_login", ILoginView.SHOW_ENTER);
        }
    }

    public void setController(LoginControlle controller) {
        this.controller = controller;
    }

    @Override
    public String getFragmentTag() {
        return "user_login";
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
