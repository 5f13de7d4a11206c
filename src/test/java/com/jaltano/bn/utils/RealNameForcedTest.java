package com.jaltano.bn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaltano.sdk.entity.BnSdkData;
import com.sy4399.zzxx.AppHarness;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Real name "2" (forced): the check can't be put off or backed out of; an id the server refuses
 * keeps it open; a good one closes it with the player still in, and the next login asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameForcedTest {

    @Test
    public void forcedCheckUntilVerified() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.server.setVerify("2", 0);
            app.launch();
            app.call("Sdk.login", "[]");
            app.click("bn_ll_fast");
            until(app, () -> app.find("yh_btn_sure") != null);
            app.click("yh_btn_sure");
            verify(app);
            until(app, () -> app.find("yh_btn_close") != null);
            assertEquals("退出游戏", ((TextView) app.find("yh_btn_close")).getText().toString());
            app.back();
            assertNotNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));

            app.type("bn_edt_name", "张三");
            app.type("bn_edt_code", "110105194912310");
            app.click("yh_btn_sure");
            until(app, () -> "实名认证失败：姓名或身份证号错误".equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));
            app.type("bn_edt_code", "11010519491231002X");
            app.click("yh_btn_sure");
            until(app, () -> app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog") == null);
            assertTrue(app.events().isEmpty());

            app.call("Sdk.switchUser", "[]");
            app.call("Sdk.login", "[]");
            app.click("bn_btn_login");
            verify(app);
            until(app, () -> BnSdkData.getInstance().getAccountInfo() != null);
            app.settle();
            assertEquals("11010519491231002X", BnSdkData.getInstance().getAccountInfo().real_id);
            assertNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));
        } finally {
            app.close();
        }
    }

    /** The game's Sdk.setOauth after the LOGIN event: the authorize code (ext.sid) is the token. */
    private static void verify(AppHarness app) throws Exception {
        String[] login = new String[1];
        until(app, () -> {
            for (String event : app.events()) {
                if (event.contains("NativeDefine.EVENT_SDK_MANAGER_LOGIN")) {
                    login[0] = event.substring(event.indexOf(' ') + 1);
                }
            }
            return login[0] != null;
        });
        JSONObject user = new JSONObject(new JSONArray(login[0]).getString(1));
        String uid = user.getString("uid");
        JSONObject data = new JSONObject().put("accessToken", new JSONObject(user.getString("ext")).getString("sid"))
                .put("userId", uid).put("sdkData", new JSONObject().put("channelUid", uid));
        app.call("Sdk.setOauth", new JSONArray().put(new JSONObject().put("platdata", data).toString()).toString());
    }

    private static void until(AppHarness app, BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            app.settle();
        }
        assertTrue(done.getAsBoolean());
    }
}
