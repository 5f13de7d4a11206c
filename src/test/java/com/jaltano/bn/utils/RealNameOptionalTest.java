package com.jaltano.bn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sy4399.zzxx.AppHarness;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Real name "1" (optional) with a limit of 0.1 hour: the check can be put off at each login; after
 * 10 minutes of play (5-minute ticks) the overtime hint asks for it; once verified, the login goes
 * on to the bind-phone hint.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameOptionalTest {

    @Test
    public void optionalCheckThenOvertimeForcesIt() throws Exception {
        AppHarness app = new AppHarness();
        try {
            // 0.1 hour is 6 minutes. With 5-minute ticks, the hint can first come at the 10-minute
            // tick.
            app.server.setVerify("1", 0.1);
            app.launch();
            app.login();
            app.until(() -> app.find("yh_btn_close") != null);
            assertEquals("下次再说", text(app, "yh_btn_close"));
            app.click("yh_btn_close");
            assertNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));

            // the same player logs in again with the saved account: asked again, put off again
            app.call("Sdk.switchUser", "[]");
            app.call("Sdk.login", "[]");
            app.click("bn_btn_login");
            app.verify();
            app.until(() -> app.find("yh_btn_close") != null);
            app.click("yh_btn_close");
            // Putting the check off twice sends the engine nothing.
            assertTrue(app.events().isEmpty());

            // At 5 minutes, play is still under the 6-minute limit, so no hint shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            app.settle();
            assertNull(app.find("yh_btn_left"));
            // At 10 minutes, play has passed the 6-minute limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            app.settle();
            assertTrue(text(app, "yh_tv_content").contains("0.1小时"));
            // The hint's left button opens the check. This time it can't be put off, so the close
            // button reads "退出游戏".
            app.click("yh_btn_left");
            assertEquals("退出游戏", text(app, "yh_btn_close"));
            app.type("bn_edt_name", "张三");
            app.type("bn_edt_code", "11010519491231002X");
            app.click("yh_btn_sure");
            app.until(() -> app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog") == null);
            // verified, this login (not a sign-up) goes on to the bind-phone hint
            app.until(() -> app.find("yh_tv_content") != null);
            assertTrue(text(app, "yh_tv_content").contains("未绑定手机"));
            assertTrue(app.events().isEmpty());
        } finally {
            app.close();
        }
    }

    /**
     * Fails with a NullPointerException when no view with this id shows.
     */
    private static String text(AppHarness app, String id) {
        return ((TextView) app.find(id)).getText().toString();
    }


}
