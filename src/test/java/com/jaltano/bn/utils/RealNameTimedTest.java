/*
 * Checks the timed real-name mode "3" with a 0.1-hour limit. Login brings no check dialog, and the
 * overtime hint appears only after the second five-minute step of the main looper's clock. Its
 * right button then logs out, removes the floating window and leaves the process end queued, not
 * yet run.
 */
package com.jaltano.bn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.StringBuilderPrinter;
import android.view.View;
import android.widget.TextView;

import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.sy4399.zzxx.AppHarness;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Real name "3" (timed) with a limit of 0.1 hour: nothing asked at login; after 10 minutes of play
 * (5-minute ticks) the overtime hint; "exit game" there logs out and ends the process 500 ms later.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTimedTest {

    @Test
    public void overtimeHintThenExit() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.server.setVerify("3", 0.1);
            app.launch();
            app.login();
            // Settling after the account arrives gives a dialog that would follow login time to
            // show before the null check.
            app.until(() -> BnSdkData.getInstance().getAccountInfo() != null);
            app.settle();
            assertNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));

            // 0.1 hour is 6 minutes, so after the first 5 minutes the hint's button must be
            // absent, and after 10 it must show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            app.settle();
            assertNull(app.find("yh_btn_right"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
            app.settle();
            String hint = ((TextView) app.find("yh_tv_content")).getText().toString();
            // The hint text doubles as the failure message, so a mismatch prints what showed.
            assertTrue(hint, hint.contains("0.1小时"));

            // no settle from here: the looper clock must not reach the exit
            app.find("yh_btn_right").performClick();
            // idle runs only what is due now, without moving the clock, so the delayed process end
            // stays queued.
            shadowOf(Looper.getMainLooper()).idle();
            // The logout puts lifeCycle back to 0.
            assertEquals(0, BnSdkStateManager.getInstance().lifeCycle);
            // No window left on screen is the floating window.
            for (View window : app.windows()) {
                assertTrue(!(window instanceof FloatWindowSmallView));
            }
            assertTrue(app.events().isEmpty());
            StringBuilder queue = new StringBuilder();
            // Dumping the main looper's queue shows the pending FinishApplicationManager message,
            // proving the end is scheduled but has not run.
            Looper.getMainLooper().dump(new StringBuilderPrinter(queue), "");
            assertTrue(queue.toString(), queue.toString().contains("FinishApplicationManager"));
        } finally {
            app.close();
        }
    }


}
