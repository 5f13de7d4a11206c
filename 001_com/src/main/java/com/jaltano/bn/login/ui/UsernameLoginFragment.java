/*
 * Hosts two tabbed child pages, one for login and one for registration, each a
 * UsernamePasswordFragment shown in a BnViewPager beneath a BnTitleLayout tab strip. init binds
 * the views, attaches click handlers, builds the tab titles and then creates the pages and their
 * adapter. Each child page reports a submit back through sure() with its own tag, and sure()
 * routes it to a login or register check that tests the agreement checkbox and the fields before
 * calling the LoginControlle. The children receive whatever controller is held when setupViewPager
 * runs, so setLoginController should be called before init. Horizontal scrolling also slides the
 * title layout's underline.
 */
package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.login.adpter.TabPagerAdapter;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.BnUsernameLogin;
import com.jaltano.sdk.ui.widget.BnTitleLayout;
import com.jaltano.sdk.ui.widget.BnViewPager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号登录注册
 */
public final class UsernameLoginFragment extends BaseFragment implements BnLoginBaseFragment, BnUsernameLogin {

    private ImageView backButton, closeButton;
    private TextView forgotPasswordText, userAgreementText;
    private CheckBox agreementCheckBox;
    BnTitleLayout titleLayout;
    BnViewPager viewPager;
    /**
     * Index i of titles pairs with index i of tags, so page 0 is the "login" page and page 1 is
     * the "register" page.
     */
    private String[] titles = new String[]{"账号登录", "账号注册"};
    private String[] tags = new String[]{"login", "register"};
    /**
     * Filled only once by setupViewPager and then kept, so a later init reuses the same child
     * instances instead of adding more.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Set by onPageSelected and read by onPageScrolled as the base position of the tab underline.
     */
    int currentPage;

    /**
     * Dereferenced by the back, close and forgot-password handlers and handed to every child page,
     * so it must be non-null before those are used.
     */
    LoginControlle loginController;
    private TabPagerAdapter pagerAdapter;

    public static UsernameLoginFragment newInstance() {
        Bundle args = new Bundle();
        UsernameLoginFragment fragment = new UsernameLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.layout.bnFragmentUsernameLogin);
    }

    @Override
    protected void init() {
        super.init();

        // 绑定控件
        bindViews();

        // 设置点击监听
        setClickListeners();

        // 初始化标题栏
        setupTitleLayout();

        // 初始化ViewPager
        setupViewPager();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        backButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.yhIvBack));
        closeButton = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.yhIvClose));
        titleLayout = (BnTitleLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.bnTlTitle));
        viewPager = (BnViewPager) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.bnVpContent));
        agreementCheckBox = (CheckBox) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.bnCb));
        userAgreementText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.bnTvAgreement));
        forgotPasswordText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.bnTvForget));
        // The box starts ticked, so login and register pass the agreement check unless the user
        // unticks it.
        agreementCheckBox.setChecked(true);
    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches away from this page, identified by the same "username_login" tag that
                // getFragmentTag returns, to the forgot-password page.
                loginController.showFragment("username_login", "forgot_password", ILoginView.SHOW_ENTER);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the main login page, using the back transition rather than the enter
                // transition.
                loginController.showFragment("username_login", "main_login", ILoginView.SHOW_BACK);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginController.close();
            }
        });

        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on every tap; it is shown only while none is open.
                ProtocolDialogFragment protocolDialog = ProtocolDialogFragment.newInstance();
                if (getChildFragmentManager().findFragmentByTag("user_agreement_dialog") == null) {
                    protocolDialog.show(getChildFragmentManager(), "user_agreement_dialog");
                }
            }
        });
    }

    /**
     * 初始化标题栏组件
     */
    private void setupTitleLayout() {
        titleLayout.create(titles);
        titleLayout.setOnSeleteListener(new BnTitleLayout.OnSeleteListener() {
            @Override
            public void onSelete(int index) {
                // Guards against a tab selection arriving when no pager was found.
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
    }

    /**
     * 初始化ViewPager
     */
    private void setupViewPager() {
        // Builds the pages only when the list is empty, which prevents duplicate pages on a
        // repeated init.
        if (fragments == null || fragments.size() <= 0) {
            String tag;
            for (int i = 0; i < tags.length; i++) {
                tag = tags[i];
                Bundle bundle = new Bundle();
                bundle.putString("tag", tag);
                UsernamePasswordFragment fragment = new UsernamePasswordFragment();
                fragment.setArguments(bundle);
                // Each child calls sure() on this fragment with the tag stored in its arguments.
                fragment.setLoginListener(UsernameLoginFragment.this);
                fragment.setController(loginController);
                fragments.add(fragment);
            }
        }

        // A new adapter is created on every call, but it wraps the same fragment list and titles.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline's leftMargin is the current page times the line width, moved by
                // the scroll offset. With a line width of 200: on page 0 at position 0 with offset
                // 0.5, the margin is 0.5*200 + 0 = 100. On page 1 at position 0 with offset 0.25,
                // the margin is -(0.75*200) + 200 = 50.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleLayout.getLine().getLayoutParams();
                if (currentPage == 0 && position == 0) {
                    params.leftMargin = (int) (0 + positionOffset * titleLayout.getLineWidth() + currentPage * titleLayout.getLineWidth());
                } else if (currentPage == 1 && position == 0) {
                    params.leftMargin = (int) (0 - (1 - positionOffset) * titleLayout.getLineWidth() + currentPage * titleLayout.getLineWidth());
                } else if (currentPage == 1 && position == 1) {
                    params.leftMargin = (int) (0 + positionOffset * titleLayout.getLineWidth() + currentPage * titleLayout.getLineWidth());
                } else if (currentPage == 2 && position == 1) {
                    params.leftMargin = (int) (0 - (1 - positionOffset) * titleLayout.getLineWidth() + currentPage * titleLayout.getLineWidth());
                }
                // The params object is changed in place, but it has to be set back on the view for
                // the new margin to apply.
                titleLayout.getLine().setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                BnLog.easyLog("UsernameLoginFragment", "select page: " + position);
                // Updated only once a page is selected, so the base used by onPageScrolled changes
                // at that moment.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean getInterceptKey(int keyCode, KeyEvent event) {
        // Returning false means this fragment never consumes key events.
        return false;
    }

    @Override
    public Fragment getMyFragment() {
        return this;
    }

    @Override
    public String getFragmentTag() {
        return "username_login";
    }

    @Override
    public void sure(String username, String password, String tag) {
        BnLog.easyLog("UsernameLoginFragment", "child page click sure,username:" + username + "   tag:" + tag);
        // The tag comes from the child page's arguments. Any value other than "login" or
        // "register" only shows a toast.
        switch (tag) {
            // 尝试登陆
            case "login":
                attemptLogin(username, password);
                break;

            // 尝试注册
            case "register":
                attemptRegister(username, password);
                break;

            default:
                ToastUtils.show("未知错误，请尝试重新进入游戏");
                break;
        }
    }

    /**
     * 尝试登录
     *
     * @param username 用户名
     * @param password 密码
     */
    private void attemptLogin(String username, String password) {
        // The agreement is checked before any field, so an unticked box hides every field message.
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.show("请同意用户协议");
            return;
        }

        // Only the first failing check is shown, with the username checked before the password.
        if (StringUtils.isEmpty(username)) {
            ToastUtils.show("请输入用户名");
        } else if (StringUtils.isEmpty(password)) {
            // 密码是否为空
            ToastUtils.show("请输入密码");
        } else {
            // 登录
            loginController.loginFromUsername(username, password);
        }
    }

    /**
     * 尝试注册
     *
     * @param username 用户名
     * @param password 密码
     */
    private void attemptRegister(String username, String password) {
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.show("请同意用户协议");
            return;
        }

        if (StringUtils.isEmpty(username)) {
            // 用户名是否为空
            ToastUtils.show("请输入用户名");
        } else if (StringUtils.isEmpty(password)) {
            // 密码是否为空
            ToastUtils.show("请输入密码");
        } else if (!StringUtils.isRealPassword(password)) {
            // 密码是否符合规则
            ToastUtils.show("密码只能为6-14位数字、英文和下划线");
        } else {
            // 注册
            loginController.registerFromUsername(username, password);
        }
    }

    /**
     * Stores the controller that setupViewPager passes to the children. Calling this after init
     * updates only this fragment's field, not the copies the children already hold.
     */
    public void setLoginController(LoginControlle controlle) {
        this.loginController = controlle;
    }
}
