/*
 * Hosts the floating user centre as a title bar plus a content area whose pages are fragments in
 * the parent fragment's child fragment manager, switched by tag strings. showFragment sets the
 * title, obtains the page for a tag, replaces the content area, pushes the change on the back
 * stack and appends the tag to tagHistory. back pops the stack and the history together and
 * restores the title, refreshing the my-zone page when it is shown again. The constructor opens
 * the my-zone page, so the history starts with it. Logout and close requests go out through
 * OnActionListener.
 */
package com.jaltano.bn.bnfloat.widget;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.ui.ChangePasswordFragment;
import com.jaltano.bn.bnfloat.ui.FloatMyzoneFragment;
import com.jaltano.bn.ui.BindPhoneFragment;
import com.jaltano.bn.ui.RealNameFragment;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.ArrayList;
import java.util.List;

public final class FloatUserDefaultLayout implements FragmentIntent {

    private Context context;
    private View view;

    private Fragment parentFragment;
    private TextView titleView;
    private ImageView backButton;
    private ImageView closeButton;

    private FloatMyzoneFragment myzoneFragment;

    private String currentTag;
    /**
     * Tag values must match the case labels in showFragment, updateTitle and refreshMyzone
     * exactly, including the leading space of myZoneTag.
     */
    private static String forgetPasswordTag = "forget_password";
    private static String bindingPhoneTag = "binding_phone";
    private static String verifyNameTag = "verifi_name";
    private static String myZoneTag = " my_zone";
    /**
     * Kept in step with the child back stack, one entry per showFragment call; its first entry is
     * the my-zone tag, and back never removes the last remaining entry.
     */
    private List<String> tagHistory = new ArrayList<>();

    public FloatUserDefaultLayout(Context context, Fragment parentFragment) {
        this.parentFragment = parentFragment;
        this.context = context;
        initView();
    }

    private void initView() {
        view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.LayoutRes.bnFragmentFloatUser), null);
        backButton = (ImageView) view.findViewById(UIManager.getID(context, BnR.IdRes.yhIvBack));
        titleView = (TextView) view.findViewById(UIManager.getID(context, BnR.IdRes.yhTvTitle));
        closeButton = (ImageView) view.findViewById(UIManager.getID(context, BnR.IdRes.yhIvClose));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.close();
                }
            }
        });
        // Runs during construction, before any listener can be set; this first call finds an empty
        // back stack.
        showFragment(myZoneTag);
    }

    /**
     * 获取用户中心根视图
     */
    public final View getView() {
        return view;
    }


    /**
     * The TargetApi level covers getChildFragmentManager, which android.app.Fragment offers only
     * from API 17.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showFragment(String tag) {
        BnLog.easyLog("FloatUserDefaultLayout", "into fragment: "+tag);
        updateTitle(tag);
        Fragment targetFragment = null;
        // A tag matching no case leaves targetFragment null and the title unchanged.
        switch (tag) {
            case " my_zone":
                targetFragment = obtainMyzoneFragment();
            break;
            case "forget_password":
                targetFragment = obtainChangePasswordFragment();
                break;
            case "binding_phone":
                targetFragment = obtainBindPhoneFragment();
                break;
            case "verifi_name":
                targetFragment = obtainVerifyNameFragment();
                break;
        }
        FragmentTransaction transaction = parentFragment.getChildFragmentManager().beginTransaction();
        // A failing commit is retried only when earlier pages exist. The fallback builds a fresh
        // transaction and uses commitAllowingStateLoss, which tolerates state already having been
        // saved, at the cost that the change may be lost on restore.
        if (parentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            try {
                transaction.replace( UIManager.getID(context, BnR.IdRes.bnFlUserContent), targetFragment, tag).addToBackStack(null).commit();
            } catch (Exception e) {
                e.printStackTrace();
                BnLog.easyErrorLog("FloatUserDefaultLayout", "commit fargment form DialogFragment error: " + e.toString());
                parentFragment.getChildFragmentManager().beginTransaction().replace(UIManager.getID(context, BnR.IdRes.bnFlUserContent), targetFragment, tag).addToBackStack(null).commitAllowingStateLoss();
            }
        } else {
            // Even the first page goes on the back stack, so popping everything would empty the
            // content area; back avoids that by requiring two history entries.
            transaction.replace(UIManager.getID(context, BnR.IdRes.bnFlUserContent), targetFragment, tag).addToBackStack(null).commit();
        }
        // Recorded after the commit is issued, so an exception thrown by the fallback commit
        // leaves history and currentTag unchanged.
        currentTag = tag;
        tagHistory.add(tag);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void back() {
        //关闭输入法
        try {
            // Hides the soft keyboard first so it does not stay over the page being returned to;
            // any failure here is swallowed so navigation still happens.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: history [my_zone, binding_phone] drops to [my_zone], so currentTag becomes the
        // my-zone tag, the title reads 个人中心 with back hidden, and the account status is refreshed.
        // With only one entry nothing is popped.
        if (tagHistory != null && tagHistory.size() > 1) {
            parentFragment.getChildFragmentManager().popBackStack();
            tagHistory.remove(tagHistory.size() - 1);
            currentTag = tagHistory.get(tagHistory.size() - 1);
            BnLog.easyLog("FloatUserDefaultLayout", "back fragment: "+currentTag);
            updateTitle(currentTag);
            refreshMyzone(currentTag);
        }
    }

    /**
     * 获取账号中心页
     */
    private Fragment obtainMyzoneFragment() {
        // The my-zone page is created once and reused, so its switcher and logout listener are set
        // only once; the other pages are new instances on every visit.
        if (myzoneFragment == null) {
            myzoneFragment = FloatMyzoneFragment.newInstance();
            myzoneFragment.setFragmentSwitcher(this);
            myzoneFragment.setActionListener(new FloatMyzoneFragment.OnActionListener() {
                @Override
                public void loginOut() {
                    if (listener != null) {
                        listener.loginOut("注销成功");
                    }
                }
            });
        }
        return myzoneFragment;
    }

    /**
     * 获取修改密码页
     */
    private Fragment obtainChangePasswordFragment() {
        ChangePasswordFragment changePasswordFragment = ChangePasswordFragment.newInstance();
        changePasswordFragment.setFragmentIntent(this);
        return changePasswordFragment;
    }

    /**
     * 获取绑定页
     */
    private Fragment obtainBindPhoneFragment() {
        BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance();
        bindPhoneFragment.setFragmentIntent(this);
        return bindPhoneFragment;
    }

    /**
     * 获取实名页
     */
    private Fragment obtainVerifyNameFragment() {
        RealNameFragment verifyNameFragment = RealNameFragment.newInstance();
        verifyNameFragment.setNavigator(this);
        verifyNameFragment.setMode(0);
        return verifyNameFragment;
    }

    /**
     * 根据tag更新标题
     */
    private void updateTitle(String tag){
        switch (tag) {
            case " my_zone":
                titleView.setText("个人中心");
                // The root page hides back, which matches back() refusing to pop the first history
                // entry.
                backButton.setVisibility(View.GONE);
                break;
            case "forget_password":
                titleView.setText("修改密码");
                backButton.setVisibility(View.VISIBLE);
                break;
            case "binding_phone":
                // Shows the unbind title only when account info exists with a non-empty tel_num;
                // missing account info counts as unbound.
                if (!(BnSdkData.getInstance().getAccountInfo() == null || StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num))) {
                    titleView.setText("解绑手机");
                } else {
                    titleView.setText("绑定手机");
                }
                backButton.setVisibility(View.VISIBLE);
                break;
            case "verifi_name":
                titleView.setText("实名认证");
                backButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 刷新个人中心
     */
    private void refreshMyzone(String tag) {
        //刷新个人中心
        if (tag.equals(" my_zone") && myzoneFragment!= null) {
            myzoneFragment.updateAccountStatus();
        }
    }

    @Override
    public void onBackResult(int requestType, Bundle data) {
        // Always returns to the previous page first; request type 1 additionally reports logout
        // with the password-changed message.
        back();
        if (requestType == 1) {
            if (listener != null) {
                listener.loginOut("修改密码成功");
            }
        }
    }

    private String getCurrentTag() {
        return currentTag;
    }

    public final boolean handleBackPressed() {
        // Consumes the back press only on the three sub-pages; on the my-zone page it returns
        // false so the caller handles it.
        if (currentTag.equals(forgetPasswordTag) || currentTag.equals(bindingPhoneTag) || currentTag.equals(verifyNameTag)) {
            back();
            return true;
        }
        return false;
    }

    private void hideKeyboard() {
        //关闭输入法
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read only when an event occurs, so it may be set after construction; with none set, close
     * and logout events are dropped.
     */
    private OnActionListener listener;

    public final void setOnActionListener(OnActionListener listen) {
        this.listener = listen;
    }

    public interface OnActionListener{
        /**
         * 注销返回登录页面
         */
        void loginOut(String msg);

        /**
         * 关闭悬浮用户中心
         */
        void close();
    }
}
