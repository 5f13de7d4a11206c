package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltano.sdk.bnpay.BnPayDialogFragment;
import com.jaltano.sdk.bnpay.SendCpData;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.Report;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import platformserver.PlatformServer;

/** Pay: the order, the H5 pay dialog with the order, and the game's event for the page's answer. */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {

    static final String PAY = "[\"u\",\"60元宝\",\"60 gold\",\"6\",\"1\",\"10\",\"p60\",\"元宝\",\"cb1\",\"1\",\"hero\",\"r1\",\"5\"]";
    static final String EVENT = "OnLuaEvent [\"NativeDefine.EVENT_SDK_MANAGER_PAY_";

    @Test
    public void payReportsTheOrderOpensThePageAndSendsThePagesAnswer() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            String uid = login(app);

            WebView page = payPage(app);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.contains("total_fee=600&") && url.contains("product_name=60元宝&") && url.contains("user_id=" + uid));
            until(app, () -> app.server.received().stream().anyMatch(r -> r.path.equals("/bna1/xiadan")));
            Report.OrderRequest order = null;
            for (PlatformServer.Received r : app.server.received()) {
                if (r.path.equals("/bna1/xiadan")) {
                    order = Report.OrderRequest.parseFrom(r.data);
                }
            }
            assertTrue(order.getCpOrderId(), order.getCpOrderId().matches("\\d{21}"));
            assertEquals(600, order.getAmount());
            assertEquals(uid, order.getBnUid());
            assertEquals("r1", order.getRoleId());
            // the page asks for the pay info through the JS bridge and is called back with the order
            ((SendCpData) shadowOf(page).getJavascriptInterface("android"))
                    .sendCpData("{\"action\":\"cpinfo\",\"payType\":\"wx\",\"callbackName\":\"payCb\"}");
            app.settle();
            String js = shadowOf(page).getLastEvaluatedJavascript();
            assertTrue(js, js.startsWith("javascript:payCb({"));
            JSONObject info = new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
            assertEquals(order.getCpOrderId(), info.getString("cp_trade_no"));
            assertEquals("600", info.getString("total_fee"));
            assertEquals("p60", info.getString("product_id"));
            assertEquals("wx", info.getString("pay_type"));
            assertEquals(32, info.getString("sign").length());

            close(app, page, "f23ed13e://pclose/2");
            assertEquals(Arrays.asList(EVENT + "FAILED\",\"支付失败\"]"), app.events());
            close(app, payPage(app), "f23ed13e://pclose/1");
            assertEquals(Arrays.asList(EVENT + "SUCCESSED\",\"\"]"), app.events());
            payPage(app);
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
        assertEquals("", app.call("Sdk.pay", PAY));
        DialogFragment dialog = (DialogFragment) app.activity.getFragmentManager().findFragmentByTag("pay_dialog");
        assertTrue(dialog instanceof BnPayDialogFragment && dialog.getDialog().isShowing());
        assertEquals(Arrays.asList(), app.events());
        return (WebView) ((ViewGroup) app.find("yh_fl_content")).getChildAt(0);
    }

    /** The page navigates to its close URL. */
    private static void close(AppHarness app, WebView page, String url) {
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
        app.settle();
        assertNull(app.activity.getFragmentManager().findFragmentByTag("pay_dialog"));
    }

    /** Lets the app settle until done (the network may answer after a quiet spell); also used by the other pay, role and update tests. */
    static void until(AppHarness app, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 50 && !done.call(); i++) {
            app.settle();
        }
    }

    /**
     * Guest sign-up on the login dialog, "进入游戏", then the game's Sdk.setOauth with the login's
     * authorize code; returns the uid.
     */
    static String login(AppHarness app) throws Exception {
        app.call("Sdk.login", "[]");
        app.click("bn_ll_fast");
        until(app, () -> app.find("yh_btn_sure") != null);
        app.click("yh_btn_sure");
        List<String> events = app.events();
        JSONArray event = new JSONArray(events.get(events.size() - 1).substring("OnLuaEvent ".length()));
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_LOGIN", event.getString(0));
        JSONObject user = new JSONObject(event.getString(1));
        String uid = user.getString("uid");
        JSONObject data = new JSONObject().put("accessToken", new JSONObject(user.getString("ext")).getString("sid"))
                .put("userId", uid).put("sdkData", new JSONObject().put("channelUid", uid));
        String oauth = new JSONObject().put("platdata", new JSONObject().put("content", new JSONObject().put("data", data))).toString();
        app.call("Sdk.setOauth", new JSONArray().put(oauth).toString());
        until(app, () -> BnSdkData.getInstance().getAccountInfo() != null);
        assertEquals(Arrays.asList(), app.events());
        return uid;
    }
}
