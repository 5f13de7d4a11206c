package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.bn.login.LoginSDK;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: switch account (Sdk.switchUser) of a verified player: the LOGOUT event, the float closed,
 * and the next login offers the saved account instead of logging it in again by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchUserJobTest {

    @Test
    public void switchUserLogsOut() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            app.call("Sdk.login", "[]");
            app.click("bn_ll_fast");
            until(app, () -> app.find("yh_btn_sure") != null);
            app.click("yh_btn_sure");
            verify(app);
            String username = LoginSDK.getInstance().getLoginData().username;
            until(app, () -> hasFloat(app));

            app.call("Sdk.switchUser", "[]");
            List<String> events = app.events();
            assertEquals(1, events.size());
            assertTrue(events.get(0).contains("[\"NativeDefine.EVENT_SDK_MANAGER_LOGOUT\""));
            assertFalse(hasFloat(app));

            app.call("Sdk.login", "[]");
            assertEquals(username, ((TextView) app.find("bn_edt_username")).getText().toString());
            assertTrue(app.events().isEmpty());
        } finally {
            app.close();
        }
    }

    private static boolean hasFloat(AppHarness app) {
        for (View window : app.windows()) {
            if (window instanceof FloatWindowSmallView) {
                return true;
            }
        }
        return false;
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
