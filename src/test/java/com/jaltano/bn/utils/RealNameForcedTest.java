/*
 * Drives one AppHarness session through the forced real-name mode "2". It sets the server before
 * launch, then checks that the dialog offers only the exit label and survives the back key. It
 * enters a refused id and then an accepted one, and finally logs in again through switchUser to
 * check the stored id and that no dialog comes back.
 */
package com.jaltano.bn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaltano.sdk.entity.BnSdkData;
import com.sy4399.zzxx.AppHarness;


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
            // Set before launch, so the login below already meets mode "2" with an hour limit of
            // 0.
            app.server.setVerify("2", 0);
            app.launch();
            app.login();
            app.until(() -> app.find("yh_btn_close") != null);
            // Here the close button carries the exit label rather than a put-off one, so the check
            // cannot be deferred.
            assertEquals("退出游戏", ((TextView) app.find("yh_btn_close")).getText().toString());
            // Back goes to the focused top window, the dialog, which must still be found by its
            // tag afterwards.
            app.back();
            assertNotNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));

            app.type("bn_edt_name", "张三");
            app.type("bn_edt_code", "110105194912310");
            app.click("yh_btn_sure");
            // until keeps settling, because the server's refusal and its toast may arrive after a
            // quiet spell.
            app.until(() -> "实名认证失败：姓名或身份证号错误".equals(ShadowToast.getTextOfLatestToast()));
            assertNotNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));
            // Only the code is retyped; the name typed before stays in its field.
            app.type("bn_edt_code", "11010519491231002X");
            app.click("yh_btn_sure");
            app.until(() -> app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog") == null);
            // No event reached the engine since the verify inside login(), so the player stayed
            // in.
            assertTrue(app.events().isEmpty());

            // With the saved account the login dialog needs only bn_btn_login, and verify answers
            // the game's setOauth.
            app.call("Sdk.switchUser", "[]");
            app.call("Sdk.login", "[]");
            app.click("bn_btn_login");
            app.verify();
            app.until(() -> BnSdkData.getInstance().getAccountInfo() != null);
            // Settling after the account arrives gives any follow-up dialog time to show before
            // the null check.
            app.settle();
            assertEquals("11010519491231002X", BnSdkData.getInstance().getAccountInfo().real_id);
            assertNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));
        } finally {
            app.close();
        }
    }


}
