/*
 * Drives one logged-in payment through the game's `Sdk.pay` call and checks each side of it. It
 * checks the pay page URL, the order report the server decodes, and the order info the page gets
 * back through its JS bridge. It also checks the event the game receives for each way the page
 * closes. `payPage` opens a fresh dialog and returns its web view, and `close` feeds a navigation
 * URL to the page's client and expects the dialog gone. `PAY` and `EVENT` are reused by
 * `PayChecksTest` and `PayLimitTest`.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltano.sdk.bnpay.BnPayDialogFragment;
import com.jaltano.sdk.bnpay.SendCpData;
import com.jaltano.sdk.statistics.Report;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import platformserver.PlatformServer;

/** Pay: the order, the H5 pay dialog with the order, and the game's event for the page's answer. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    /**
     * The game's JSON argument array for `Sdk.pay`; "60元宝" becomes `product_name`, "p60" becomes
     * `product_id` and "r1" becomes the role id.
     */
    static final String PAY = "[\"u\",\"60元宝\",\"60 gold\",\"6\",\"1\",\"10\",\"p60\",\"元宝\",\"cb1\",\"1\",\"hero\",\"r1\",\"5\"]";
    /**
     * Prefix of each pay event line; callers append the result name and message, as in `EVENT +
     * "FAILED\",\"支付失败\"]"`.
     */
    static final String EVENT = "OnLuaEvent [\"NativeDefine.EVENT_SDK_MANAGER_PAY_";

    @Test
    public void payReportsTheOrderOpensThePageAndSendsThePagesAnswer() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            String uid = app.login();

            WebView page = payPage(app);
            String url = shadowOf(page).getLastLoadedUrl();
            // `user_id` must be the uid that login returned.
            assertTrue(url, url.contains("total_fee=600&") && url.contains("user_id=" + uid));
            // `Uri.getQueryParameter` decodes the value, so the product name must survive the
            // URL's query encoding.
            assertEquals("60元宝", Uri.parse(url).getQueryParameter("product_name"));
            // The order report is sent asynchronously, so wait for it before scanning.
            app.until(() -> app.server.received().stream().anyMatch(r -> r.path.equals("/bna1/xiadan")));
            Report.OrderRequest order = null;
            // Leaves `order` holding the last order report received.
            for (PlatformServer.Received r : app.server.received()) {
                if (r.path.equals("/bna1/xiadan")) {
                    order = Report.OrderRequest.parseFrom(r.data);
                }
            }
            // The cp order id must be exactly 21 digits.
            assertTrue(order.getCpOrderId(), order.getCpOrderId().matches("\\d{21}"));
            assertEquals(600, order.getAmount());
            assertEquals(uid, order.getBnUid());
            assertEquals("r1", order.getRoleId());
            // the page asks for the pay info through the JS bridge and is called back with the order
            ((SendCpData) shadowOf(page).getJavascriptInterface("android"))
                    .sendCpData("{\"action\":\"cpinfo\",\"payType\":\"wx\",\"callbackName\":\"payCb\"}");
            // The page is answered through `evaluateJavascript`, so let queued work run before
            // reading it.
            app.settle();
            String js = shadowOf(page).getLastEvaluatedJavascript();
            assertTrue(js, js.startsWith("javascript:payCb({"));
            // Strips "javascript:payCb(" and the closing ")" to leave the JSON object.
            JSONObject info = new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
            // The page's `cp_trade_no` equals the reported order id, so page and report describe
            // one order.
            assertEquals(order.getCpOrderId(), info.getString("cp_trade_no"));
            assertEquals("600", info.getString("total_fee"));
            assertEquals("p60", info.getString("product_id"));
            assertEquals("wx", info.getString("pay_type"));
            // Only the sign's 32-character length is checked, not its value.
            assertEquals(32, info.getString("sign").length());

            // The close URL ending in 2 gives `FAILED` with a message; the one ending in 1, below,
            // gives `SUCCESSED` with an empty one.
            close(app, page, "f23ed13e://pclose/2");
            assertEquals(Arrays.asList(EVENT + "FAILED\",\"支付失败\"]"), app.events());
            // The first close removed the dialog, so `payPage` opens a new one.
            close(app, payPage(app), "f23ed13e://pclose/1");
            assertEquals(Arrays.asList(EVENT + "SUCCESSED\",\"\"]"), app.events());
            payPage(app);
            // Back on the open page dismisses it and sends `CANCEL` with an empty message.
            app.back();
            assertNull(app.activity.getFragmentManager().findFragmentByTag("pay_dialog"));
            assertEquals(Arrays.asList(EVENT + "CANCEL\",\"\"]"), app.events());
        } finally {
            app.close();
        }
    }

    /** Sdk.pay; the pay dialog shows; returns its web view. */
    private static WebView payPage(AppHarness app) throws Exception {
        app.events();
        // `Sdk.pay` answers an empty string at once; the outcome arrives later as an event.
        assertEquals("", app.call("Sdk.pay", PAY));
        DialogFragment dialog = (DialogFragment) app.activity.getFragmentManager().findFragmentByTag("pay_dialog");
        assertTrue(dialog instanceof BnPayDialogFragment && dialog.getDialog().isShowing());
        // `app.events()` was drained just before, so this proves opening the page sends no event.
        assertEquals(Arrays.asList(), app.events());
        return (WebView) ((ViewGroup) app.find("yh_fl_content")).getChildAt(0);
    }

    /** The page navigates to its close URL. */
    private static void close(AppHarness app, WebView page, String url) {
        // The client must consume the close URL by returning true rather than let the page load
        // it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        app.settle();
        assertNull(app.activity.getFragmentManager().findFragmentByTag("pay_dialog"));
    }


}
