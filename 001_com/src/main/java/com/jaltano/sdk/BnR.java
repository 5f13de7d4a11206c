/*
 * Gives the resource names as string constants that the pages turn into int ids at run time.
 * getLayoutId passes a LayoutRes name to UIManager.getLayout, and view lookups pass IdRes names to
 * UIManager.getID before findViewById. In the capitalised classes (LayoutRes, IdRes, DrawableRes,
 * ColorRes, StyleRes, StringRes) each field is its value in camel case, such as
 * bnFragmentPhoneVerify for bn_fragment_phone_verify. In the lower-case classes (layout, id,
 * drawable, color, style) the field names do not follow their values. Several values appear in
 * both sets, so renaming a resource means changing every constant that holds its name.
 */
package com.jaltano.sdk;

/**
 * Resource names of the SDK, found at run time with {@link com.jaltano.sdk.utils.UIManager}.
 * Each value is the name of a resource under res/ (snake case).
 */
public final class BnR {

    /**
     * These are layout file names, returned from getLayoutId through UIManager.getLayout. Each
     * value must match a file under res/layout, and Android allows only lower-case letters, digits
     * and underscores in such names.
     */
    public static final class LayoutRes {
        /**
         * Used by ProtocolDialogFragment. This layout must contain yh_iv_close, yh_tv_title and
         * yh_tv_content, the views that fragment looks up.
         */
        public static final String bnDialogFragmentAgreement = "bn_dialog_fragment_agreement";
        public static final String bnDialogFragmentExitgame = "bn_dialog_fragment_exitgame";
        public static final String bnDialogFragmentFloatdetails = "bn_dialog_fragment_floatdetails";
        public static final String bnDialogFragmentLogini = "bn_dialog_fragment_logini";
        public static final String bnDialogFragmentVerifiname = "bn_dialog_fragment_verifiname";
        public static final String bnFloatCusser = "bn_float_cusser";
        public static final String bnFragmentFloatBinding = "bn_fragment_float_binding";
        public static final String bnFragmentFloatUser = "bn_fragment_float_user";
        public static final String bnFragmentFloatVerifiname = "bn_fragment_float_verifiname";
        public static final String bnFragmentForgotPassword = "bn_fragment_forgot_password";
        public static final String bnFragmentMainLogin = "bn_fragment_main_login";
        public static final String bnFragmentPhoneLogin = "bn_fragment_phone_login";
        /**
         * Used by PhoneVerifyFragment. It must provide yh_iv_back, yh_iv_close, bn_tv_phone,
         * bn_tv_time, bn_verify_view and bn_btn_login.
         */
        public static final String bnFragmentPhoneVerify = "bn_fragment_phone_verify";
        /**
         * Used by RegisterFinishFragment, which reads bn_tv_username, bn_tv_password and
         * yh_btn_sure from it.
         */
        public static final String bnFragmentRegisterFinish = "bn_fragment_register_finish";
        /**
         * Used by UserLoginFragment, which reads yh_iv_close, bn_edt_username, bn_iv_pull,
         * bn_rv_history, bn_btn_login and bn_tv_other from it.
         */
        public static final String bnFragmentUserLogin = "bn_fragment_user_login";
        /**
         * Used by each UsernamePasswordFragment tab, which reads bn_edt_username, bn_edt_password
         * and bn_btn_login from it.
         */
        public static final String bnFragmentUsernameChild = "bn_fragment_username_child";
        public static final String bnItemFloatCusser = "bn_item_float_cusser";
        public static final String bnPopwinFloatHint = "bn_popwin_float_hint";
        public static final String bnVhTextimg = "bn_vh_textimg";
        public static final String yhBarwebview = "yh_barwebview";
        public static final String yhDialogFragmentBoard = "yh_dialog_fragment_board";
        public static final String yhDialogFragmentLoginerror = "yh_dialog_fragment_loginerror";
        public static final String yhDialogFragmentTips = "yh_dialog_fragment_tips";
        public static final String yhDialogFragmentUpdate = "yh_dialog_fragment_update";
        public static final String yhDialogFragmentUpdateDownload = "yh_dialog_fragment_update_download";
        public static final String yhDialogFragmentWebfullscreen = "yh_dialog_fragment_webfullscreen";
        public static final String yhDialogHint = "yh_dialog_hint";
        public static final String yhDialogLoading = "yh_dialog_loading";
        public static final String yhWebEmptyview = "yh_web_emptyview";
    }

    /**
     * These are view ids. Each page casts the view it finds to a fixed widget type, so a layout
     * must declare that type under the name, or the cast throws a ClassCastException.
     */
    public static final class IdRes {
        public static final String bnBtnCode = "bn_btn_code";
        public static final String bnBtnContact = "bn_btn_contact";
        /**
         * Three pages use this name: PhoneVerifyFragment, UserLoginFragment and
         * UsernamePasswordFragment. Each finds it in its own layout and casts it to Button.
         */
        public static final String bnBtnLogin = "bn_btn_login";
        public static final String bnBtnNext = "bn_btn_next";
        public static final String bnBtnVerify = "bn_btn_verify";
        public static final String bnEdtCode = "bn_edt_code";
        public static final String bnEdtName = "bn_edt_name";
        /**
         * Cast to EditText in UsernamePasswordFragment. id.oldPasswordInput holds the same name.
         */
        public static final String bnEdtPassword = "bn_edt_password";
        public static final String bnEdtPhone = "bn_edt_phone";
        /**
         * Cast to EditText both in UserLoginFragment, which removes its key listener, and in
         * UsernamePasswordFragment.
         */
        public static final String bnEdtUsername = "bn_edt_username";
        public static final String bnEdtVerify = "bn_edt_verify";
        public static final String bnFlUserContent = "bn_fl_user_content";
        public static final String bnIv = "bn_iv";
        public static final String bnIvAdvertisement = "bn_iv_advertisement";
        /**
         * id.ivDelete holds the same name, so both constants resolve to one view id.
         */
        public static final String bnIvClear = "bn_iv_clear";
        public static final String bnIvCodeClear = "bn_iv_code_clear";
        public static final String bnIvContent = "bn_iv_content";
        public static final String bnIvHeader = "bn_iv_header";
        public static final String bnIvNameClear = "bn_iv_name_clear";
        public static final String bnIvPull = "bn_iv_pull";
        public static final String bnIvPwClear = "bn_iv_pw_clear";
        public static final String bnIvUnClear = "bn_iv_un_clear";
        public static final String bnLlContent = "bn_ll_content";
        public static final String bnLlFast = "bn_ll_fast";
        public static final String bnLlPhone = "bn_ll_phone";
        public static final String bnLlUser = "bn_ll_user";
        public static final String bnRlContent = "bn_rl_content";
        public static final String bnRlFast = "bn_rl_fast";
        public static final String bnRlUser = "bn_rl_user";
        public static final String bnRvContent = "bn_rv_content";
        /**
         * Cast to ListView in UserLoginFragment, so the view declared under this name must be a
         * ListView.
         */
        public static final String bnRvHistory = "bn_rv_history";
        public static final String bnTv = "bn_tv";
        public static final String bnTvContact = "bn_tv_contact";
        public static final String bnTvHintCode = "bn_tv_hint_code";
        public static final String bnTvHintName = "bn_tv_hint_name";
        public static final String bnTvOther = "bn_tv_other";
        public static final String bnTvPassword = "bn_tv_password";
        public static final String bnTvPhone = "bn_tv_phone";
        /**
         * Cast to TextView in PhoneVerifyFragment, where it shows the countdown and takes resend
         * taps.
         */
        public static final String bnTvTime = "bn_tv_time";
        public static final String bnTvTitle = "bn_tv_title";
        public static final String bnTvUsername = "bn_tv_username";
        /**
         * Cast to VerifyView in PhoneVerifyFragment, so the layout must use that widget class
         * here.
         */
        public static final String bnVerifyView = "bn_verify_view";
        public static final String yhBtnClose = "yh_btn_close";
        public static final String yhBtnLeft = "yh_btn_left";
        public static final String yhBtnRight = "yh_btn_right";
        public static final String yhBtnStop = "yh_btn_stop";
        /**
         * This is the confirm button of RegisterFinishFragment. id.submitButton holds the same
         * name.
         */
        public static final String yhBtnSure = "yh_btn_sure";
        public static final String yhBtnUpdate = "yh_btn_update";
        public static final String yhFlContent = "yh_fl_content";
        public static final String yhFlWeb = "yh_fl_web";
        /**
         * The back icon of PhoneVerifyFragment. id.yhIvBack holds the same name.
         */
        public static final String yhIvBack = "yh_iv_back";
        /**
         * The close icon looked up by PhoneVerifyFragment, ProtocolDialogFragment and
         * UserLoginFragment. id.yh_iv_close, id.yhIvClose and id.float_hide_cancel's neighbour
         * names differ, but the first two hold this same value.
         */
        public static final String yhIvClose = "yh_iv_close";
        public static final String yhIvEmptyPic = "yh_iv_empty_pic";
        public static final String yhIvUpdate = "yh_iv_update";
        public static final String yhPbContent = "yh_pb_content";
        public static final String yhPbEmptyLoad = "yh_pb_empty_load";
        public static final String yhRlTitle = "yh_rl_title";
        public static final String yhTv = "yh_tv";
        public static final String yhTvContent = "yh_tv_content";
        public static final String yhTvEmptyHide = "yh_tv_empty_hide";
        public static final String yhTvEmptyReload = "yh_tv_empty_reload";
        public static final String yhTvHint = "yh_tv_hint";
        public static final String yhTvProgress = "yh_tv_progress";
        public static final String yhTvTitle = "yh_tv_title";
    }

    /**
     * Drawable names follow the same camel-case pattern as the layouts and ids, as in
     * bnFloatHidePrompt01 for bn_float_hide_prompt_01.
     */
    public static final class DrawableRes {
        public static final String bnCustomerQq = "bn_customer_qq";
        public static final String bnCustomerTel = "bn_customer_tel";
        public static final String bnCustomerWx = "bn_customer_wx";
        public static final String bnFloatHidePrompt01 = "bn_float_hide_prompt_01";
        public static final String bnFloatHidePrompt02 = "bn_float_hide_prompt_02";
        /**
         * drawable.myzone_logo_plain holds the same name.
         */
        public static final String bnFloatLogoB = "bn_float_logo_b";
        public static final String bnFloatLogoBLeft = "bn_float_logo_b_left";
        public static final String bnFloatLogoBRight = "bn_float_logo_b_right";
        public static final String bnFloatLogoLeft = "bn_float_logo_left";
        public static final String bnFloatLogoRight = "bn_float_logo_right";
        public static final String bnFloatPeoper = "bn_float_peoper";
        public static final String bnOsNActivityIcon = "bn_os_n_activity_icon";
        public static final String bnOsNCustomerServiceIcon = "bn_os_n_customer_service_icon";
        public static final String bnOsNForumIcon = "bn_os_n_forum_icon";
        public static final String bnOsNGiftIcon = "bn_os_n_gift_icon";
        public static final String bnOsNUserCenterIcon = "bn_os_n_user_center_icon";
        public static final String bnOsSActivityIcon = "bn_os_s_activity_icon";
        public static final String bnOsSCustomerServiceIcon = "bn_os_s_customer_service_icon";
        public static final String bnOsSForumIcon = "bn_os_s_forum_icon";
        public static final String bnOsSGiftIcon = "bn_os_s_gift_icon";
        public static final String bnOsSUserCenterIcon = "bn_os_s_user_center_icon";
        /**
         * drawable.myzone_logo_branded holds the same name.
         */
        public static final String bnTitleBarLogo = "bn_title_bar_logo";
        public static final String bnVerify = "bn_verify";
    }

    /**
     * Color names, looked up by value like the other groups. Several of them recur in the
     * lower-case color class.
     */
    public static final class ColorRes {
        public static final String bnFloatHintOrange = "bn_float_hint_orange";
        /**
         * color.errorText and color.status_pending both hold this name.
         */
        public static final String bnHintRed = "bn_hint_red";
        /**
         * color.accountText holds the same name.
         */
        public static final String yhBlack = "yh_black";
        public static final String yhBlue = "yh_blue";
        public static final String yhGainsboro = "yh_gainsboro";
        public static final String yhWhite = "yh_white";
    }

    public static final class StyleRes {
        public static final String bnAnimateDialogHorizontal = "bn_animate_dialog_horizontal";
        public static final String bnAnimateDialogVertical = "bn_animate_dialog_vertical";
        public static final String yhBaseDialog = "yh_base_dialog";
        /**
         * style.float_dialog holds the same name.
         */
        public static final String yhDimDialog = "yh_dim_dialog";
        public static final String yhFullscreenDialog = "yh_fullscreen_dialog";
        public static final String yhTipsDialogAnim = "yh_tips_dialog_anim";
    }

    public static final class StringRes {
        public static final String yhFileEndings = "yh_file_endings";
    }

    /**
     * This is a second set of layout names whose fields do not follow their values. For example,
     * changePassword names bn_fragment_float_forget, so search for a layout by its value.
     */
    public static final class layout {
        /**
         * Same value as LayoutRes.bnDialogFragmentVerifiname, so both constants resolve to one
         * layout.
         */
        public static final String bn_dialog_fragment_verifiname = "bn_dialog_fragment_verifiname";
        public static final String bnFragmentUsernameLogin = "bn_fragment_username_login";
        public static final String changePassword = "bn_fragment_float_forget";
        public static final String float_hide_dialog = "bn_dialog_fragment_floathide";
        public static final String float_myzone = "bn_float_userdefault";
        public static final String userLoginListItem = "bn_vh_user_login";
    }

    /**
     * This is a second set of view ids, and many of its values equal IdRes ones. For example,
     * tvUsername and IdRes.bnTv both name bn_tv, and each such pair resolves to the same view id.
     */
    public static final class id {
        /**
         * accountText and myzone_username both name bn_tv_username, the same as
         * IdRes.bnTvUsername.
         */
        public static final String accountText = "bn_tv_username";
        public static final String bnCb = "bn_cb";
        public static final String bnTlTitle = "bn_tl_title";
        public static final String bnTvAgreement = "bn_tv_agreement";
        public static final String bnTvForget = "bn_tv_forget";
        public static final String bnVpContent = "bn_vp_content";
        public static final String confirmPasswordClear = "bn_iv_upw_clear";
        public static final String confirmPasswordInput = "bn_edt_suer_password";
        /**
         * Same value as IdRes.yhBtnClose.
         */
        public static final String float_hide_cancel = "yh_btn_close";
        public static final String float_hide_confirm = "bn_btn_dismiss";
        public static final String float_hide_image = "bn_iv_gif";
        public static final String ivAccountType = "bn_iv";
        public static final String ivDelete = "bn_iv_clear";
        public static final String myzone_bind_phone = "bn_rl_phone";
        public static final String myzone_forget_password = "bn_rl_forget";
        /**
         * Same value as IdRes.bnIvHeader.
         */
        public static final String myzone_logo = "bn_iv_header";
        public static final String myzone_logout = "bn_tv_login_out";
        public static final String myzone_name_status = "bn_tv_right_authentication";
        public static final String myzone_phone_status = "bn_tv_right_phone";
        public static final String myzone_unused = "bn_tv_right_forget";
        public static final String myzone_username = "bn_tv_username";
        public static final String myzone_verify_name = "bn_rl_authentication";
        public static final String myzone_version = "bn_tv_version";
        public static final String newPasswordClear = "bn_iv_npw_clear";
        public static final String newPasswordInput = "bn_edt_new_password";
        public static final String oldPasswordClear = "bn_iv_pw_clear";
        public static final String oldPasswordInput = "bn_edt_password";
        public static final String submitButton = "yh_btn_sure";
        public static final String tvAccountInfo = "bn_tv_crole";
        public static final String tvGameInfo = "bn_tv_cdata";
        public static final String tvUsername = "bn_tv";
        public static final String yh_fl_content = "yh_fl_content";
        /**
         * yh_iv_close and yhIvClose below carry the same value as IdRes.yhIvClose.
         */
        public static final String yh_iv_close = "yh_iv_close";
        public static final String yh_tv_title = "yh_tv_title";
        /**
         * Same value as IdRes.yhIvBack.
         */
        public static final String yhIvBack = "yh_iv_back";
        public static final String yhIvClose = "yh_iv_close";
    }

    /**
     * The two myzone_logo fields share their values with DrawableRes.bnTitleBarLogo and
     * DrawableRes.bnFloatLogoB.
     */
    public static final class drawable {
        public static final String accountIcon = "bn_user";
        public static final String float_hide_anim_branded = "bn_float_hide";
        public static final String float_hide_anim_plain = "bn_float_hide_b";
        public static final String myzone_logo_branded = "bn_title_bar_logo";
        public static final String myzone_logo_plain = "bn_float_logo_b";
        public static final String phoneIcon = "bn_phone";
    }

    public static final class color {
        public static final String accountText = "yh_black";
        public static final String errorText = "bn_hint_red";
        /**
         * yh_text_gray appears in no ColorRes constant, but like every value here it has to exist
         * in the resources under this name.
         */
        public static final String status_done = "yh_text_gray";
        public static final String status_pending = "bn_hint_red";
    }

    public static final class style {
        /**
         * Same value as StyleRes.yhDimDialog.
         */
        public static final String float_dialog = "yh_dim_dialog";
    }
}
