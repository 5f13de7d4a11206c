/*
 * Checks the validation `IBnSdk.onPay` applies before it places an order, and the check the
 * `Sdk.pay` path makes before opening the pay page. Each `onPay` call goes through `pay`, which
 * collects callback codes and messages into the shared `results` list, runs `app.settle` so queued
 * work finishes, then drains the list with `take`. This way each assertion sees only that call's
 * callbacks. `order` builds the request map with one key left out, and `orders` decodes the order
 * reports the harness server received.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltano.sdk.IBnSdk;
import com.jaltano.sdk.statistics.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import platformserver.PlatformServer;

/** IBnSdk.onPay's checks before the order: login, the 15 keys, the amount; and the pay page's own. */
@RunWith(RobolectricTestRunner.class)
public class PayChecksTest {

    /**
     * Filled by the `onPay` callback as "code message" strings; `take` empties it, so no step sees
     * callbacks from an earlier one.
     */
    final List<String> results = new ArrayList<String>();

    @Test
    public void payNeedsALoginEveryKeyAndANumericAmount() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            // Before login, even a complete order with a numeric amount fails with code 33.
            assertEquals(Arrays.asList("33 当前未登录，无法支付"), pay(app, order(null, "600")));
            app.login();
            // Leaving out the `desc` key fails with the missing-parameter message.
            assertEquals(Arrays.asList("33 订单参数缺失，支付失败"), pay(app, order("desc", "600")));
            // An amount that is not a number, such as "6元", fails with its own message.
            assertEquals(Arrays.asList("33 订单金额错误，支付失败"), pay(app, order(null, "6元")));

            // the amount is cut to whole fen for the order report and the pay page
            assertEquals(Arrays.asList(), pay(app, order(null, "600.9")));
            // The pay page is the first child of the `yh_fl_content` container.
            WebView page = (WebView) ((ViewGroup) app.find("yh_fl_content")).getChildAt(0);
            // 600.9 becomes 600 in the URL, so the fraction is dropped rather than rounded to 601.
            assertTrue(shadowOf(page).getLastLoadedUrl().contains("total_fee=600&"));
            // The order report is sent asynchronously, so wait until the server has it before
            // decoding.
            app.until(() -> app.server.received().stream().anyMatch(r -> r.path.equals("/bna1/xiadan")));
            assertEquals(600, orders(app).get(0).getAmount());
            // Backing out of the open pay page answers the `onPay` callback with code 34.
            app.back();
            assertEquals(Arrays.asList("34 取消支付"), take());

            // a value the pay page needs is empty: one failure, and no pay page
            app.events();
            // Blanks the "hero" value in the game's argument array; the rest of `PAY` is as in
            // `PayJobTest`.
            app.call("Sdk.pay", PayJobTest.PAY.replace("\"hero\"", "\"\""));
            // No pay dialog is ever added under its tag.
            assertNull(app.activity.getFragmentManager().findFragmentByTag("pay_dialog"));
            // The `app.events()` call above drained older events, so exactly one `FAILED` event
            // must be here.
            assertEquals(Arrays.asList(PayJobTest.EVENT + "FAILED\",\"订单错误，支付失败\"]"), app.events());
        } finally {
            app.close();
        }
    }

    private List<String> pay(AppHarness app, HashMap<String, String> order) {
        IBnSdk.getInstance().onPay(app.activity, order, (code, msg) -> results.add(code + " " + msg));
        // Lets queued work run so the callback has fired before `take` reads the list.
        app.settle();
        return take();
    }

    private List<String> take() {
        // Copy before clearing, so the returned list is not emptied along with `results`.
        List<String> taken = new ArrayList<String>(results);
        results.clear();
        return taken;
    }

    /** The 15 keys IBnSdk asks for, less the one to drop. */
    private static HashMap<String, String> order(String drop, String amount) {
        HashMap<String, String> order = new HashMap<String, String>();
        // 14 keys here plus `amount` make 15; each value is the key with "1" appended, for example
        // role_id1.
        String[] keys = {"cp_order_id", "role_id", "role_name", "role_level", "vip_level", "server_id", "server_name",
                "product_count", "product_name", "product_type", "product_id", "desc", "rate", "notify_url"};
        for (String key : keys) {
            order.put(key, key + "1");
        }
        order.put("amount", amount);
        // `HashMap.remove(null)` finds no null key and removes nothing, so `order(null, ...)`
        // gives the full map.
        order.remove(drop);
        return order;
    }

    private static List<Report.OrderRequest> orders(AppHarness app) throws Exception {
        List<Report.OrderRequest> orders = new ArrayList<Report.OrderRequest>();
        for (PlatformServer.Received r : app.server.received()) {
            // Keeps only order reports, in the order the server received them.
            if (r.path.equals("/bna1/xiadan")) {
                orders.add(Report.OrderRequest.parseFrom(r.data));
            }
        }
        return orders;
    }
}
