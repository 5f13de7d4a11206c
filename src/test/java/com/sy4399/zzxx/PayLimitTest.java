package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.widget.TextView;

import com.jaltano.bn.ui.VerifyNameDialogFragment;
import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The real-name pay limit (init answer is_verify.open not "0"): the server's /api/preRequest
 * answer decides. Without a real name the verify dialog shows and only a verified name lets the
 * pay go on; with one, the pay page opens at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PayLimitTest {

    @Test
    public void payWithoutARealNameNeedsOne() throws Exception {
        AppHarness app = new AppHarness();
        try {
            // The verify settings must be on the server before launch().
            app.server.setVerify("3", 0);
            app.launch();
            app.login();

            pay(app);
            assertTrue(verifyDialog(app) instanceof VerifyNameDialogFragment);
            assertEquals("暂不充值", ((TextView) app.find(BnR.IdRes.yhBtnClose)).getText().toString());
            // Closing the verify dialog fails the pay with an event and opens no pay page.
            app.click(BnR.IdRes.yhBtnClose);
            assertNull(verifyDialog(app));
            assertNull(payDialog(app));
            assertEquals(Arrays.asList(PayJobTest.EVENT + "FAILED\",\"支付失败\"]"), app.events());

            pay(app);
            // Only after a name and id number are confirmed does the verify dialog go and the pay
            // page open.
            app.type(BnR.IdRes.bnEdtName, "张三");
            app.type(BnR.IdRes.bnEdtCode, "11010119900307001X");
            app.click(BnR.IdRes.yhBtnSure);
            app.until(() -> payDialog(app) != null);
            assertNull(verifyDialog(app));
            assertTrue(payDialog(app).getDialog().isShowing());
            app.back();
            assertEquals(Arrays.asList(PayJobTest.EVENT + "CANCEL\",\"\"]"), app.events());

            // with a real name the server lifts the limit
            pay(app);
            // No event yet: the pay is still open on its page.
            app.until(() -> payDialog(app) != null);
            assertNull(verifyDialog(app));
            assertEquals(Arrays.asList(), app.events());

            // init data without is_verify settings: the server's answer still decides
            app.back();
            // Clears is_verify in memory only; the next pay still asks the server.
            BnSdkData.getInstance().getInitData().is_verify = null;
            pay(app);
            assertNull(verifyDialog(app));
            assertTrue(payDialog(app).getDialog().isShowing());
        } finally {
            app.close();
        }
    }

    private static void pay(AppHarness app) throws Exception {
        app.events();
        app.call("Sdk.pay", PayJobTest.PAY);
        // Waits for either dialog, since the server's answer decides which one shows.
        app.until(() -> verifyDialog(app) != null || payDialog(app) != null);
    }

    private static DialogFragment verifyDialog(AppHarness app) {
        return (DialogFragment) app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog");
    }

    private static DialogFragment payDialog(AppHarness app) {
        return (DialogFragment) app.activity.getFragmentManager().findFragmentByTag("pay_dialog");
    }
}
