package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnSdkStateManager;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the game verifies the login (Sdk.setOauth with the login's authorize code): loginRsp 7
 * (no LOGIN failure event), the account info from the server, the float shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyJobTest {

    @Test
    public void setOauthVerifiesTheLogin() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            app.call("Sdk.login", "[]");
            app.click("bn_ll_fast");
            until(app, () -> app.find("yh_btn_sure") != null);
            app.click("yh_btn_sure");
            verify(app);
            assertTrue(app.events().isEmpty());
            assertEquals(3, BnSdkStateManager.getInstance().lifeCycle);
            until(app, () -> BnSdkData.getInstance().getAccountInfo() != null);
            assertEquals("800000000", BnSdkData.getInstance().getAccountInfo().service_info.get(0).value);
            until(app, () -> {
                for (View window : app.windows()) {
                    if (window instanceof FloatWindowSmallView) {
                        return true;
                    }
                }
                return false;
            });
            // is_verify.open "0": no real-name check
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
