/*
 * Hosts the multi-page login flow inside a dialog. Child pages are swapped into one container, and
 * a Stack mirrors the child back stack so back presses can be resolved. init creates the
 * LoginControlle with this dialog as its ILoginView, installs the back-key handler, and then
 * decides between restoring a saved login and opening the "user_login" page. Results from the
 * controller arrive in LoginResult or fastEnterResult. These set the SDK login state to 2, notify
 * the LoginDismissListener and close the dialog. onDismiss reports a cancellation only while the
 * state is still 1.
 */
package com.jaltano.bn.login.ui;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.controlle.LoginControlle;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.Stack;

/**
 * Description: 登录界面DialogFragment
 *
 */
public final class LoginDialogFragment extends BaseDialogFragment implements ILoginView {
    private static final String TAG = "LoginDialogFragment";
    /**
     * Null until the first page is pushed. While it is null, back presses go to the dialog's
     * default handling.
     */
    BnLoginBaseFragment currentFragment; // 当前显示Fragment
    private LoginControlle controller; //控制器
    /**
     * One entry is pushed per committed transaction, so its size tracks the child
     * FragmentManager's back stack.
     */
    private Stack<BnLoginBaseFragment> fragmentStack; //维护可返回的Fragment栈
    /**
     * Receives the final result. If no listener is set, results and cancellations are logged but
     * not reported.
     */
    private LoginDismissListener dismissListener; //监听


    public LoginDialogFragment() {
    }

    //获取实例
    public static LoginDialogFragment newInstance() {
        Bundle args = new Bundle();
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //加载布局
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.LayoutRes.bnDialogFragmentLogini);
    }

    //初始化
    @Override
    protected void init() {
        super.init();
        BnLog.easyLog(TAG, "login dialog init");
        // A new controller and an empty stack are created on every init, so page history does not
        // survive re-initialisation.
        controller = new LoginControlle(this);
        fragmentStack = new Stack<>();
        //监听退出点击
        bindKeyListener();
        //登录状态恢复
        restoreLoginState();

    }


    //监听退出点击
    private void bindKeyListener() {
        // Requires getDialog to be non-null, so this works only after the dialog has been created.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press pops one page instead of two, once for
                // down and once for up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && currentFragment != null) {
                    // The page can consume the key itself. Otherwise the dialog navigates back,
                    // and true is returned either way so the dialog is not cancelled by back.
                    if (currentFragment.getInterceptKey(keyCode, event)) {
                        return true;
                    } else {
                          showFragment(null, SHOW_BACK);
                        return true;
                    }
                }
                return false;

            }
        });
    }

    //登录状态恢复
    private void restoreLoginState() {
        // A saved login is restored only on a fresh start, meaning the controller has no previous
        // tag, and when the "savelogin" preference is true.
        if (StringUtils.isEmpty(controller.getOldTag()) && SharePreUtils.getBoolean("savelogin")) {
            controller.initUserSqlEntity();
            SqlDataEntity sqlData = null;
            try {
                // A database failure is logged and handled the same as finding no saved user.
                sqlData = UserInfoService.getLastData();
            } catch (Exception e) {
                BnLog.easyErrorLog(TAG, "get LoginEntity form database error:" + e.getMessage());
                e.printStackTrace();
            }
            if (sqlData == null) {
                // The flag is cleared so later openings skip the restore attempt, and the user is
                // sent to the normal page.
                SharePreUtils.putBoolean("savelogin", false);
                showFragment("user_login",SHOW_ENTER);
            } else {
                BnLog.easyLog(TAG, "save login");
                controller.saveLogin(sqlData);
            }
        } else {
            // When not restoring, the first page is requested through the controller, with an
            // empty source tag.
            controller.showFragment("", "user_login", SHOW_ENTER);
        }
    }


    /**
     * 自动登录专用
     */
    private void checkSavedLogin() {
        controller.initUserSqlEntity();
        SqlDataEntity sqlData = null;
        try {
            sqlData = UserInfoService.getLastData();
        } catch (Exception e) {
            BnLog.easyErrorLog(TAG, "get LoginEntity form database error:" + e.getMessage());
            e.printStackTrace();
        }
        if (sqlData == null) {
            SharePreUtils.putBoolean("savelogin", false);
            showFragment("user_login",SHOW_ENTER);
        } else {
            BnLog.easyLog(TAG, "save login");
            controller.saveLogin(sqlData);
        }
    }


    /**
     * 页面跳转
     *
     * @param tag  跳转到的tag
     * @param type 跳转的类型
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void showFragment(String tag, int type) {
        BnLoginBaseFragment fragment = null;
        if (type == SHOW_ENTER) {
            //下一级
            BnLog.easyLog(TAG, "into login page:" + tag);
            // Unknown tags leave fragment null, and the method returns without changing the UI or
            // the stack. A null tag here would throw, because switch on a String dereferences it.
            switch (tag) {
                case "phone_login":// 手机登录
                    fragment = PhoneLoginFragment.newInstance();
                    ((PhoneLoginFragment) fragment).setController(controller);
                    break;
                case "phone_verify": //手机验证码
                    fragment = PhoneVerifyFragment.newInstance();
                    ((PhoneVerifyFragment) fragment).setController(controller);
                    break;
                case "register_finish": //注册完成
                    fragment = RegisterFinishFragment.newInstance();
                    ((RegisterFinishFragment) fragment).setController(controller);
                    break;
                case "username_login": //用户名登录
                    fragment = UsernameLoginFragment.newInstance();
                    ((UsernameLoginFragment) fragment).setLoginController(controller);
                    break;
                case "forgot_password": //找回密码
                    fragment = ForgotPasswordFragment.newInstance();
                    ((ForgotPasswordFragment) fragment).setController(controller);
                    break;
                case "main_login": //主登录页面
                    fragment = MainLoginFragment.newInstance();
                    ((MainLoginFragment) fragment).setController(controller);
                    break;
                case "user_login": //注册登录
                    fragment = UserLoginFragment.newInstance();
                    ((UserLoginFragment) fragment).setController(controller);
                    break;
            }
            if (fragment == null) {
                return;
            }
            // commit throws if state has already been saved. The fallback retries with
            // commitAllowingStateLoss, accepting that this transaction may be lost on restore.
            try {
                getChildFragmentManager().beginTransaction()
                        .replace(UIManager.getID(getActivity(), BnR.IdRes.yhFlContent), fragment.getMyFragment(), tag)
                        .addToBackStack(null)
                        .commit();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                    BnLog.easyErrorLog(TAG, "commit fargment form LoginDialog error: " + e.toString());
                    getChildFragmentManager().beginTransaction()
                            .replace(UIManager.getID(getActivity(), BnR.IdRes.yhFlContent), fragment.getMyFragment(), tag)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                } catch (Exception e2) {
                    BnLog.easyErrorLog(TAG, "can not get FragmentTransaction");
                    e2.printStackTrace();
                    // Returns before the push, so the stack never gets an entry for a page that
                    // was never committed.
                    return;
                }
            }
            // Pushed only after a commit has been accepted, which keeps the stack aligned with the
            // child back stack.
            fragmentStack.push(fragment);
            currentFragment = fragment;

        } else if (type == SHOW_BACK) {//返回上一级
            try {
                // Removes the page being left, which is the top entry. On an empty stack this
                // throws, and the catch below closes the dialog.
                fragment = fragmentStack.pop(); //获取上一级Fragment
                // Records the tag of the page being left, so the controller knows where navigation
                // came from. restoreLoginState checks this to avoid re-restoring.
                controller.setOldTag(fragment.getFragmentTag());

                // Reverses the last replace. It is asynchronous and runs after this method
                // returns.
                getChildFragmentManager()
                        .popBackStack(); //退栈
                // The checks run in order. For example, with the stack [user_login, phone_login],
                // back pops phone_login and leaves size 1, so no branch matches until the else,
                // and user_login becomes current. A second back pops user_login with size 0, which
                // closes the dialog.
                if (fragment.getFragmentTag().equals("user_login") && fragmentStack.size() <= 0) {
                    close();
                } else if (fragment.getFragmentTag().equals("main_login") && UserInfoService.getCount() <= 0) {
                    close();
                } else if ((fragment.getFragmentTag().equals("phone_login") || fragment.getFragmentTag().equals("username_login")) && fragmentStack.size() <= 0) {
                    controller.showFragment("", "user_login", SHOW_ENTER);
                } else if (fragmentStack.size() <= 0) {
                    close();
                } else {
                    // The new top becomes current. In the close branches above, currentFragment
                    // keeps pointing at the popped page.
                    currentFragment = fragmentStack.peek(); //获取当前的Fragment
                    BnLog.easyLog(TAG, "callback login page:" + currentFragment.getFragmentTag());
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show("系统错误，请重试");
                BnLog.easyErrorLog(TAG, "callback login page error:" + e.getMessage());
                close();
            }

        }

    }

    @Override
    public void LoginResult(SqlDataEntity sqlData, int resultCode, String msg) {
        BnLog.easyLog(TAG, "Login result:" + resultCode + "   " + msg);
        // Only result 1 saves the user data locally. All other results still finish the flow
        // below.
        if (resultCode == 1) {
            controller.saveLoginDataToNative(sqlData,false);
        }
        // Set before onClose, so the following onDismiss sees state 2 and does not also report a
        // cancellation.
        BnSdkStateManager.getInstance().setLoginState(2);
        if (dismissListener != null) {
            // The listener gets code 0 on every path, whatever resultCode was. The message passes
            // through unchanged.
            dismissListener.dismiss(sqlData, 0, msg);
        }
        onClose();
    }

    @Override
    public void fastEnterResult(SqlDataEntity sqlData, int resultCode, String msg) {
        BnLog.easyLog(TAG, "fast login result:" + resultCode + "   " + msg);
        BnSdkStateManager.getInstance().setLoginState(2);
        if (dismissListener != null) {
            dismissListener.dismiss(sqlData, 0, msg);
        }
        onClose();

    }


    /**
     * Must be set before the dialog is dismissed, or neither results nor cancellation are
     * delivered.
     */
    public void setDismissListener(LoginDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void close() {
        onClose();
    }

    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // State 1 means the flow is still open, so dismissing now counts as user cancellation.
        // State is reset to 0, and code 2 is reported with a null entity.
        if (dismissListener != null && BnSdkStateManager.getInstance().getLoginState() == 1) { //登录流程未完结
            BnLog.easyLog(TAG, "login cancel");
            BnSdkStateManager.getInstance().setLoginState(0);
            dismissListener.dismiss(null, 2, "登录取消");
        }
    }
}
