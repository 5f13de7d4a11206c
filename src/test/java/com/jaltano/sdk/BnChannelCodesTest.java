/*
 * Calls BnChannelSDK's init, login, logout, buy and exit with a recording ICallback. It then fires
 * the callbacks these leave on BnSdkStateManager to check which code and JSON reach the adapter.
 * Every test but the exit one sets lifeCycle first, because the singletons carry state between
 * calls.
 */
package com.jaltano.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.utils.BnSdkStateManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/** Rule: BnChannelSDK hands IBnSdk's results on with the codes the adapter reads. */
@RunWith(RobolectricTestRunner.class)
public class BnChannelCodesTest {

    /**
     * codes and datas grow in step, one entry each per onFinished, so equal indexes belong to one
     * result.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private final List<JSONObject> datas = new ArrayList<JSONObject>();
    private final ICallback callback = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject data) {
            codes.add(code);
            datas.add(data);
        }
    };
    /**
     * A fully set-up activity, needed for the exit dialog and resource lookups.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Asserts the newest code and returns its data; it throws IndexOutOfBoundsException when
     * nothing has been recorded.
     */
    private JSONObject last(int code) {
        assertEquals(code, (int) codes.get(codes.size() - 1));
        return datas.get(datas.size() - 1);
    }

    @Test
    public void initAnswers65WhenInitialisedAnd64FromTheChannel() throws Exception {
        // With lifeCycle already 1, init answers 65 at once, yet it still stores the debug flag
        // and game version.
        BnSdkStateManager.getInstance().lifeCycle = 1;
        BnChannelSDK.getInstance().init(activity, 6, true, "2.0.0", callback);
        assertEquals("当前已经进行过初始化", last(65).getString("msg"));
        assertEquals(true, BnSdkData.getInstance().isDebug);
        assertEquals("2.0.0", BnSdkData.getInstance().gameVersion);
        // the channel's init result goes to the callback IBnSdk kept
        BnSdkStateManager.getInstance().mInitCallBack.result(64, "初始化成功");
        assertEquals("初始化成功", last(64).getString("msg"));
    }

    @Test
    public void loginCodesPassUnchangedWithUidSidExtra() throws Exception {
        // With lifeCycle 0 login answers 1 but still leaves the loginCallBack used below.
        BnSdkStateManager.getInstance().lifeCycle = 0;
        BnChannelSDK.getInstance().login(activity, callback);
        assertEquals("未进行初始化", last(1).getString("msg"));
        LoginCallBack channel = BnSdkStateManager.getInstance().loginCallBack;

        // For code 0, sid comes from the first argument, while extra and uid both come from the
        // second, "bn".
        channel.finish("auth1", "bn", 0, "ok");
        JSONObject data = last(0);
        assertEquals("auth1", data.getString("sid"));
        assertEquals("bn", data.getString("extra"));
        assertEquals("bn", data.getString("uid"));
        ChannelLoginEntity entity = new ChannelLoginEntity();
        entity.setUid("10001");
        // Once a ChannelLoginEntity with a uid is stored, uid is taken from it: "10001" instead of
        // "bn".
        BnSdkData.getInstance().setChannelLoginEntity(entity);
        channel.finish("auth2", "bn", 2, "cancel");
        assertEquals("10001", last(2).getString("uid"));
        // a later logout (kick, failed check) reaches the adapter as 6 on the login callback
        channel.finish("", "", 6, "kick");
        // Only the code is checked here.
        last(6);
    }

    @Test
    public void logoutMaps6To21AndKeeps22() throws Exception {
        // lifeCycle 1 counts as not logged in, so logout answers 22 with its message.
        BnSdkStateManager.getInstance().lifeCycle = 1;
        BnChannelSDK.getInstance().logout(activity, callback);
        assertEquals("当前未登录，无法注销", last(22).getString("msg"));
        // From lifeCycle 2, logout answers 21 and lowers lifeCycle to 1.
        BnSdkStateManager.getInstance().lifeCycle = 2;
        BnChannelSDK.getInstance().logout(activity, callback);
        last(21);
        assertEquals(1, BnSdkStateManager.getInstance().lifeCycle);
    }

    @Test
    public void payCodesPassThrough() throws Exception {
        BnSdkStateManager.getInstance().lifeCycle = 0;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("amount", 600);
        BnChannelSDK.getInstance().buy(activity, params, callback);
        // With lifeCycle 0 buy answers 33 before using the params.
        assertEquals("未进行初始化", last(33).getString("msg"));
        // Codes 32, 34 and -1 each pass through unchanged, with the message "m" plus the code, for
        // example "m-1".
        for (int code : new int[]{32, 34, -1}) {
            BnSdkStateManager.getInstance().payCallBack.finish(code, "m" + code);
            assertEquals("m" + code, last(code).getString("msg"));
        }
    }

    @Test
    public void confirmedExitGives27() throws Exception {
        // Exit only shows a dialog, and nothing reaches the callback until the player confirms.
        BnChannelSDK.getInstance().exit(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, codes.size());
        // The button id is resolved by name from the app's resources, since the test cannot
        // reference it directly.
        int exit = activity.getResources().getIdentifier("yh_btn_left", "id", activity.getPackageName());
        ShadowDialog.getLatestDialog().findViewById(exit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        last(27);
        // Confirming sends 27 exactly once.
        assertEquals(1, codes.size());
    }
}
