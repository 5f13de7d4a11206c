package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.ui.FloatDetailsDialogFragment;
import com.jaltano.bn.bnfloat.widget.FloatTabView;
import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 12, the floating window of a verified player. A tap opens the user centre: bind phone (SMS
 * code), real name, the customer service tab, logout; the server keeps phone and real name. Change
 * password forces a logout and the new password logs in. Dropped on the hide zone and confirmed,
 * the float hides.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowJobTest {

    private static final String PHONE = "13800000001";
    /**
     * Sent as the real-name ID and expected back unchanged as real_id.
     */
    private static final String ID = "11010519491231002X";

    @Test
    public void userCentreChangePasswordAndHide() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            app.login();
            String username = LoginSDK.getInstance().getLoginData().username;
            ShadowSensorManager sensors = shadowOf((SensorManager) app.activity.getSystemService(Context.SENSOR_SERVICE));
            // The float holds one sensor listener while shown. Logout removes it and the next
            // login adds it again.
            assertEquals(1, sensors.getListeners().size());

            tap(app);
            assertTrue(app.activity.getFragmentManager().findFragmentByTag("float_details_dialog") instanceof FloatDetailsDialogFragment);
            assertEquals(username, text(app, "bn_tv_username"));
            assertEquals("未绑定", text(app, "bn_tv_right_phone"));
            app.click("bn_rl_phone");
            app.type("bn_edt_phone", PHONE);
            app.click("bn_btn_code");
            // once the countdown is over, a new code counts down from 60 again
            app.letPass(Duration.ofSeconds(61));
            assertEquals("发送验证码", text(app, "bn_btn_code"));
            app.click("bn_btn_code");
            app.letPass(Duration.ofSeconds(1));
            // One second into a new countdown the button reads a seconds value in the fifties, for
            // example "59 s". The actual text is the failure message.
            assertTrue(text(app, "bn_btn_code"), text(app, "bn_btn_code").matches("5\\d s"));
            app.sms("bn_edt_code", PHONE);
            app.click("yh_btn_sure");
            // Binding waits for the server's answer before the label changes.
            app.until(() -> app.find("bn_tv_right_phone") != null && "已绑定".equals(text(app, "bn_tv_right_phone")));
            // without the account's name the real-name page can't be sent
            BnSdkData.getInstance().getChannelLoginEntity().username = "";
            app.click("bn_rl_authentication");
            // With an empty name the confirm button stays unclickable. The name is restored before
            // the real attempt.
            assertFalse(app.find("yh_btn_sure").isClickable());
            app.back();
            BnSdkData.getInstance().getChannelLoginEntity().username = username;
            app.click("bn_rl_authentication");
            app.type("bn_edt_name", "张三");
            app.type("bn_edt_code", ID);
            app.click("yh_btn_sure");
            app.until(() -> app.find("bn_tv_right_authentication") != null && "已验证".equals(text(app, "bn_tv_right_authentication")));

            // the customer service tab lists the services of the account info (QQ needs a link)
            app.tap("客服");
            ListAdapter services = ((ListView) app.find("bn_rv_content")).getAdapter();
            List<AccountInfoEntity.ServiceInfo> all = BnSdkData.getInstance().getAccountInfo().service_info;
            // Of the account's services, the second and third are listed in order and the first is
            // left out.
            assertEquals(2, services.getCount());
            assertEquals(all.get(1), services.getItem(0));
            assertEquals(all.get(2), services.getItem(1));
            app.back();

            // the next tap fetches the account again: the server kept phone and real name
            BnSdkData.getInstance().setAccountInfo(null);
            tap(app);
            assertEquals(PHONE, BnSdkData.getInstance().getAccountInfo().tel_num);
            assertEquals(ID, BnSdkData.getInstance().getAccountInfo().real_id);
            app.click("bn_tv_login_out");
            // Logout from the user centre sends LOGOUT to the engine and removes the float.
            assertTrue(app.events().toString().contains("NativeDefine.EVENT_SDK_MANAGER_LOGOUT"));
            assertNull(app.floatWindow());
            assertTrue(sensors.getListeners().isEmpty());

            // the saved account logs in again; a changed password logs it out
            app.call("Sdk.login", "[]");
            // The saved account already fills the page, so the login button alone logs in.
            app.click("bn_btn_login");
            app.verify();
            assertEquals(1, sensors.getListeners().size());
            tap(app);
            app.click("bn_rl_forget");
            app.type("bn_edt_new_password", "newpass123");
            app.type("bn_edt_suer_password", "newpass123");
            app.click("yh_btn_sure");
            List<String> events = new ArrayList<String>();
            // The non-short-circuit | makes addAll run on every poll. Events already taken are
            // kept, so the LOGOUT is found whichever poll brings it.
            app.until(() -> events.addAll(app.events()) | events.toString().contains("NativeDefine.EVENT_SDK_MANAGER_LOGOUT"));
            assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

            // the server took the new password: the username page logs in with it
            app.call("Sdk.login", "[]");
            app.click("bn_tv_other");
            app.click("bn_ll_user");
            app.type("bn_edt_username", username);
            app.type("bn_edt_password", "newpass123");
            app.click("bn_btn_login");
            app.verify();

            // dragged onto the hide zone and confirmed, the float hides
            app.until(() -> app.floatWindow() != null);
            FloatWindowSmallView view = app.floatWindow();
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // The finger goes down 24 px inside the view's corner. The first move of 56 px starts
            // the drag and shows the hide zone.
            app.touch(view, MotionEvent.ACTION_DOWN, at[0] + 24, at[1] + 24);
            app.touch(view, MotionEvent.ACTION_MOVE, at[0] + 80, at[1] + 80);
            app.settle();
            List<View> windows = app.windows();
            // The hide zone is the FloatTabView in the newest window. Its anchor is cloned so
            // later moves cannot change the array.
            int[] zone = ((FloatTabView) AppHarness.inSight(windows.get(windows.size() - 1), each -> each instanceof FloatTabView)).getAnchorLocation().clone();
            int[] centre = view.getCenterLocation();
            // The finger keeps its offset from the view's centre, so the centre lands on the
            // anchor. Example: anchor (500, 900), finger (80, 80), centre (70, 70) gives x 510, y
            // 910.
            float x = zone[0] + at[0] + 80 - centre[0];
            float y = zone[1] + at[1] + 80 - centre[1];
            app.touch(view, MotionEvent.ACTION_MOVE, x, y);
            app.settle();
            app.touch(view, MotionEvent.ACTION_UP, x, y);
            app.settle();
            // Release on the zone asks first; nothing hides before the dialog is confirmed.
            assertNotNull(app.activity.getFragmentManager().findFragmentByTag("float_hide_dialog"));
            app.click("bn_btn_dismiss");
            assertNull(app.floatWindow());
            // Once hiding is confirmed, the view is detached from the window and not only cleared
            // from the harness.
            assertTrue(view.isDetached());
        } finally {
            app.close();
        }
    }


    /** A tap on the float; the user centre opens once the account info is back. */
    private static void tap(AppHarness app) {
        app.tapFloat();
        // The user centre counts as open once its logout button can be found.
        app.until(() -> app.find("bn_tv_login_out") != null);
    }

    private static String text(AppHarness app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

}
