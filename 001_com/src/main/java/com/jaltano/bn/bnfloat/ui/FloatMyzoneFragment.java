/*
 * Builds an account panel that shows the logged-in username, a version label, a brand logo chosen
 * by an SDK flag, and phone-binding and real-name status labels read from the BnSdkData account
 * info. The row clicks do not open screens themselves: three rows pass a fixed string key to a
 * FragmentIntent switcher, and the logout label calls OnActionListener.loginOut. The host supplies
 * both collaborators through setters, and each click checks them for null, so they can be set
 * before or after init. init looks up the views, fills their state and binds the clicks.
 * updateAccountStatus later recomputes only the two status labels from the current account info,
 * so it depends on init having already run.
 */
package com.jaltano.bn.bnfloat.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseFragment;
import com.jaltano.sdk.ui.FragmentIntent;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

/**
 * entrance Fragment, users go to other functional module through this Fragment
 */
public final class FloatMyzoneFragment extends BaseFragment {
    /**
     * Host-supplied router that the rows pass a key naming the screen to show. It is null until
     * setFragmentSwitcher is called, and the clicks check for null, so while it is unset the rows
     * do nothing.
     */
    FragmentIntent fragmentSwitcher;
    /**
     * module action -> callback when actions are triggered
     */
    OnActionListener actionListener;
    /**
     * show username
     */
    private TextView usernameText;
    /**
     * operation: forget_password
     */
    private RelativeLayout forgetPasswordLayout;
    /**
     * operation: binding_phone
     */
    private RelativeLayout bindPhoneLayout;
    /**
     * operation: verifi_name
     */
    private RelativeLayout verifyNameLayout;
    /**
     * status of the bound tel
     */
    private TextView phoneStatus;
    /**
     * status of the verified name
     */
    private TextView nameStatus;
    /**
     * SDK version
     */
    private TextView versionText;
    /**
     * operation: log out
     */
    private TextView logoutText;
    /**
     * never assigned or used
     */
    private TextView unusedText;
    /**
     * brand image
     */
    private ImageView brandImage;

    /**
     * create the fragment
     *
     * @return reference to the module fragment
     */
    public static FloatMyzoneFragment newInstance() {
        // The arguments are an empty Bundle, and init reads nothing from them.
        Bundle bundle = new Bundle();
        FloatMyzoneFragment fragment = new FloatMyzoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * acquire layout ID
     *
     * @return layout resource id
     */
    @Override
    protected final int getLayoutId() {
        // The layout and every view id below are resolved at runtime through UIManager from BnR
        // entries, not from compile-time resource constants.
        return UIManager.getLayout(getActivity(), BnR.layout.float_myzone);
    }

    /**
     * init the ui and states
     */
    @Override
    protected final void init() {
        // The base setup runs first, because mContentView is dereferenced right after and must
        // already hold the inflated layout.
        super.init();

        // bind view elements with the layout
        usernameText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_username));
        // Each lookup casts to a widget type, so an element of a different type at that id throws
        // ClassCastException. A missing id gives null, which fails later at setText or
        // setOnClickListener.
        forgetPasswordLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_forget_password));
        bindPhoneLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_bind_phone));
        verifyNameLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_verify_name));
        mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_unused));
        phoneStatus = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_phone_status));
        nameStatus = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_name_status));
        versionText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_version));
        logoutText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_logout));
        brandImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_logo));

        // setting states of the views
        versionText.setText("版本：3.0.5.8");
        // Defaults to empty, so the label is cleared when there is no login data or its username
        // is empty.
        String username = "";
        if (LoginSDK.getInstance().getLoginData() != null &&
                !StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            username = LoginSDK.getInstance().getLoginData().username;
        }
        usernameText.setText(username);
        // The same SDK flag that picks the hide-dialog animation picks the branded or plain logo
        // here.
        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            brandImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.myzone_logo_branded));
        } else {
            brandImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.myzone_logo_plain));
        }

        // update binding state
        try {
            // The bound label in the done color needs account info with a non-empty tel_num. A
            // null account info or an empty number both give the unbound label in the pending
            // color.
            if (BnSdkData.getInstance().getAccountInfo() != null &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                phoneStatus.setText("已绑定");
                phoneStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_done)));
            } else {
                phoneStatus.setText("未绑定");
                phoneStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_pending)));
            }

            // update verification status
            if (BnSdkData.getInstance().getAccountInfo() != null &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                // Verified needs both real_id and real_name to be non-empty. For example, a filled
                // real_name with an empty real_id still falls to the unverified branch.
                nameStatus.setText("已验证");
                nameStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_done)));
            } else {
                nameStatus.setText("未验证");
                nameStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_pending)));
            }
        } catch (Exception e) {
            // Only the status block is guarded. An exception here, for example from a null
            // activity, is logged and init still binds the click listeners below, possibly leaving
            // one or both status labels as the layout set them.
            BnLog.easyErrorLog("FloatMyzoneFragment", "setting ui state error: " + e.getMessage());
            e.printStackTrace();
        }

        // bind click events
        forgetPasswordLayout.setOnClickListener(new View.OnClickListener() {
            // Each row forwards a fixed key to the switcher, and the keys must match what the
            // FragmentIntent implementation recognizes.
            @Override
            public void onClick(View view) {
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.showFragment("forget_password");
                }
            }
        });
        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.showFragment("binding_phone");
                }
            }
        });
        verifyNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.showFragment("verifi_name");
                }
            }
        });
        // Logout is delegated to the host through OnActionListener, and the fragment itself clears
        // no login state.
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.loginOut();
                }
            }
        });
    }

    /**
     * bind all the views with the layout and set their states
     */
    @SuppressLint("SetTextI18n")
    private void bindViewsAndState() {
        // bind view elements with the layout
        usernameText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_username));
        // Repeats init's view lookups and state setup step for step without binding listeners.
        // Running it again finds the same views and recomputes the username, logo and statuses
        // from the current singletons.
        forgetPasswordLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_forget_password));
        bindPhoneLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_bind_phone));
        verifyNameLayout = (RelativeLayout) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_verify_name));
        mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_unused));
        phoneStatus = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_phone_status));
        nameStatus = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_name_status));
        versionText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_version));
        logoutText = (TextView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_logout));
        brandImage = (ImageView) mContentView.findViewById(UIManager.getID(getActivity(), BnR.id.myzone_logo));

        // setting states of the views
        versionText.setText("版本：3.0.5.8");
        String username = "";
        if (LoginSDK.getInstance().getLoginData() != null &&
                !StringUtils.isEmpty(LoginSDK.getInstance().getLoginData().username)) {
            username = LoginSDK.getInstance().getLoginData().username;
        }
        usernameText.setText(username);
        if (SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            brandImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.myzone_logo_branded));
        } else {
            brandImage.setImageResource(UIManager.getDrawable(getActivity(), BnR.drawable.myzone_logo_plain));
        }

        // update binding state
        try {
            // The statuses follow the same rules as in init, and failures are logged rather than
            // thrown.
            if (BnSdkData.getInstance().getAccountInfo() != null &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
                phoneStatus.setText("已绑定");
                phoneStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_done)));
            } else {
                phoneStatus.setText("未绑定");
                phoneStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_pending)));
            }

            // update verification status
            if (BnSdkData.getInstance().getAccountInfo() != null &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
                nameStatus.setText("已验证");
                nameStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_done)));
            } else {
                nameStatus.setText("未验证");
                nameStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_pending)));
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("FloatMyzoneFragment", "setting ui state error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * bind click events on views
     */
    private void bindClickListeners() {
        // bind click events
        forgetPasswordLayout.setOnClickListener(new View.OnClickListener() {
            // Mirrors the listener setup at the end of init. Each call installs new listeners,
            // which replace any earlier ones on the same views.
            @Override
            public void onClick(View view) {
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.showFragment("forget_password");
                }
            }
        });
        bindPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.showFragment("binding_phone");
                }
            }
        });
        verifyNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentSwitcher != null) {
                    fragmentSwitcher.showFragment("verifi_name");
                }
            }
        });
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.loginOut();
                }
            }
        });
    }

    /**
     * update ui states after the state of account changes
     */
    public final void updateAccountStatus() {
        // Refreshes only the two status labels, reading account info fresh from BnSdkData. init
        // must have run so the status views are set, and the fragment must be attached for
        // getActivity. Unlike init, there is no try block here, so lookup or color failures reach
        // the caller.
        BnLog.easyLog("FloatMyzoneFragment", "update ui ");
        // update binding state
        if (BnSdkData.getInstance().getAccountInfo() != null &&
                !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().tel_num)) {
            phoneStatus.setText("已绑定");
            phoneStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_done)));
        } else {
            phoneStatus.setText("未绑定");
            phoneStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_pending)));
        }

        // update verification status
        if (BnSdkData.getInstance().getAccountInfo() != null &&
                !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id) &&
                !StringUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name)) {
            // Uses the same two-field rule as init: real_id and real_name must both be non-empty
            // to show the verified label.
            nameStatus.setText("已验证");
            nameStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_done)));
        } else {
            nameStatus.setText("未验证");
            nameStatus.setTextColor(getActivity().getResources().getColor(UIManager.getColor(getActivity(), BnR.color.status_pending)));
        }
    }

    /**
     * set the fragment switcher
     *
     * @param fragmentSwitcher intent implementation
     */
    public final void setFragmentSwitcher(FragmentIntent fragmentSwitcher) {
        // Can be called before or after init, since the row listeners read this field at click
        // time.
        this.fragmentSwitcher = fragmentSwitcher;
    }

    /**
     * set the action listener which is triggered by actions of the module
     *
     * @param listener listener instance
     */
    public final void setActionListener(OnActionListener listener) {
        // Replaces any earlier listener, and passing null turns the logout click into a no-op.
        actionListener = listener;
    }

    /**
     * action listener interface
     */
    public interface OnActionListener {
        /**
         * called when the user clicks log out
         */
        void loginOut();
    }
}
