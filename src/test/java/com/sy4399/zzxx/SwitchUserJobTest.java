/*
 * Logs in, waits for the float window, then calls `Sdk.switchUser`. It checks that the switch
 * sends exactly one LOGOUT event and removes the float. It then checks that the next `Sdk.login`
 * fills the saved username into the login form without sending any event. `hasFloat` scans the
 * harness's windows for a `FloatWindowSmallView`.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.bn.login.LoginSDK;

import java.util.List;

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
            app.login();
            // Read before the switch, to compare with what the next login form shows.
            String username = LoginSDK.getInstance().getLoginData().username;
            // The float appears asynchronously after login, so wait for it.
            app.until(() -> hasFloat(app));

            app.call("Sdk.switchUser", "[]");
            List<String> events = app.events();
            assertEquals(1, events.size());
            assertTrue(events.get(0).contains("[\"NativeDefine.EVENT_SDK_MANAGER_LOGOUT\""));
            assertFalse(hasFloat(app));

            app.call("Sdk.login", "[]");
            assertEquals(username, ((TextView) app.find("bn_edt_username")).getText().toString());
            // No event shows the saved account was not logged in by itself.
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


}
