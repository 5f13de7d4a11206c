/*
 * Checks BN_Platform and ChannelAdapter in the launched app, with a dynamic Proxy playing the
 * channel. The proxy records each call's arguments by method name in calls, and replies through a
 * trailing ICallback with the code and JSON set by answer. BN_Platform is run first through logout
 * and a denied permission request. ChannelAdapter then goes through init, login, loginRsp, logout,
 * pay, role info and exit. The shared results list is drained by take after each step, so every
 * assertion sees only that step's callbacks. Server effects are checked through app.server and
 * BN_DEBUG log lines.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.jaltano.channel.ChannelAdapter;
import com.jaltano.sdk.platform.BN_Platform;
import com.lanvelor.fnsdk.platform.FNConfigBingNiao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.ChannelAPI;

/**
 * A channel other than BN: ChannelAdapter over the test's own ChannelAPI, which answers each call
 * that carries a callback with the code and JSON the test sets. And BN_Platform's dispatch to
 * BnChannelSDK and IBnSdk on the non-distribution path.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    /** Per method name: the answer {code, json} and the arguments of the last call. */
    final Map<String, Object[]> answers = new HashMap<String, Object[]>();
    /**
     * Only the last call's arguments per method name are kept, because each call overwrites the
     * entry.
     */
    final Map<String, Object[]> calls = new HashMap<String, Object[]>();
    /**
     * Filled by the test's callbacks; emptied by take.
     */
    final List<String> results = new ArrayList<String>();

    @Test
    public void channelAdapterJoinsTheChannelAndBnPlatformReachesIBnSdk() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            BN_Platform platform = BN_Platform.getInstance();
            assertEquals("1001", platform.getAppID());
            assertEquals("101", platform.getGameID());
            platform.logout(app.activity, (code, data) -> results.add(code + " " + data.optString("msg")));
            // Robolectric records the permission request, and the next line reads it back. The
            // denial is then fed in under the same requestCode the platform chose.
            platform.onRequestRunPermission(app.activity, Arrays.asList(Manifest.permission.RECORD_AUDIO),
                    (code, data) -> results.add(code + ""));
            ShadowActivity.PermissionsRequest asked = shadowOf(app.activity).getLastRequestedPermission();
            platform.onRequestPermissionsResult(app.activity, asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED});
            // Both callbacks have run by this point, in call order: logout first, then the
            // permission answer.
            assertEquals(Arrays.asList("22 当前未登录，无法注销", "67"), take());

            // Both getters hand out proxies that share the answers and calls maps of this test.
            ChannelAdapter adapter = new ChannelAdapter(new ChannelAPI() {
                public IAppStatus getIAppStatus() {
                    return channel(IAppStatus.class);
                }

                public IAppStatus.Update getIAppsUpdate() {
                    return channel(IAppStatus.Update.class);
                }
            });
            // The answer has to be set before the call, because the proxy replies only if an
            // answer exists when the method is invoked.
            answer("init", 64, "{\"msg\":\"ok\"}");
            adapter.init(app.activity, 0, (code, msg) -> results.add(code + " " + msg));
            // "64 ok" shows the adapter forwards the channel's code together with the msg field of
            // its JSON.
            assertEquals(Arrays.asList("64 ok"), take());
            assertSame(app.activity, calls.get("init")[0]);
            // subList(2, 4) takes the third and fourth init arguments.
            assertEquals(Arrays.asList(true, FNConfigBingNiao.gameVersion), Arrays.asList(calls.get("init")).subList(2, 4));

            answer("login", 0, "{\"sid\":\"s1\",\"uid\":\"c1\",\"msg\":\"in\"}");
            adapter.login(app.activity, (sid, uid, code, msg) -> results.add(sid + " " + uid + " " + code + " " + msg));
            assertEquals(Arrays.asList("s1 c1 0 in"), take());

            // No answer is set for onLoginRsp, so the proxy makes no callback here; the result
            // seen next comes from the adapter itself.
            adapter.loginRsp("{\"data\":{\"accessToken\":\"t1\"}}", (code, msg) -> results.add(code + " " + msg));
            assertEquals(Arrays.asList("7 账号验证成功"), take());
            assertEquals("{\"data\":{\"accessToken\":\"t1\"}}", calls.get("onLoginRsp")[0]);
            // the channel's login data reaches the server's /account/channelLogin (signed, answered 1)
            app.until(() -> logged("[ChannelAdapter] the uploadinfo result is: "));
            assertTrue(logged("[ChannelAdapter] the uploadinfo result is: 1 "));

            answer("logout", 21, "{\"msg\":\"out\"}");
            adapter.logout((sid, uid, code, msg) -> results.add(sid + " " + uid + " " + code + " " + msg));
            // The channel's logout reply carries no session or user id, so both reach the callback
            // as null.
            assertEquals(Arrays.asList("null null 21 out"), take());

            // pay: the server's switch says channel, the server's order goes to the channel's buy
            answer("buy", 32, "{\"msg\":\"paid\"}");
            HashMap<String, String> order = new HashMap<String, String>();
            order.put("cp_order_id", "cp1");
            order.put("amount", "600");
            order.put("product_id", "p60");
            adapter.onPay(app.activity, order, (code, msg) -> results.add(code + " " + msg));
            // Pay first asks the server for its switch and an order, so the result arrives later
            // and must be waited for.
            app.until(() -> !results.isEmpty());
            assertEquals(Arrays.asList("32 paid"), take());
            assertTrue(logged("[ChannelAdapter] the switch pay result is: 1    message: 成功   sw: 0"));
            HashMap<?, ?> bought = (HashMap<?, ?>) calls.get("buy")[1];
            assertEquals("p60", bought.get("product_id"));
            assertEquals("10", bought.get("rate"));
            // The yh_order_id the adapter sent to the channel is the key of the order the server
            // created from cp_order_id "cp1".
            Map<String, String> server = app.server.order((String) bought.get("yh_order_id"));
            assertEquals("cp1", server.get("cp_order_id"));
            assertEquals("0", server.get("status"));
            assertTrue(((String) bought.get("yh_notify_url")).endsWith("/api/notify"));

            HashMap<String, Object> role = new HashMap<String, Object>();
            adapter.initRoleInfo(role);
            // assertSame shows the channel receives the caller's own map as its second argument.
            assertSame(role, calls.get("onLoginRoleInfo")[1]);

            // exit: 28 = the channel has no exit dialog, so the SDK shows one
            answer("exit", 28, "{}");
            adapter.exitGame(app.activity, () -> results.add("exit"));
            app.settle();
            // The negative button closes the dialog without running the exit callback. The second
            // exitGame shows that the dialog opens again afterwards.
            exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            app.settle();
            adapter.exitGame(app.activity, () -> results.add("exit"));
            app.settle();
            assertEquals("请确认是否要退出游戏！", shadowOf(exitDialog()).getMessage().toString());
            assertEquals(Arrays.asList(), take());
            exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            app.settle();
            // Only the positive button runs the callback, and it runs once.
            assertEquals(Arrays.asList("exit"), take());
        } finally {
            app.close();
        }
    }

    /** The SDK logs what the server answered where nothing else shows it. */
    private static boolean logged(String start) {
        // Reads the log lines Robolectric captured under tag BN_DEBUG and matches by prefix.
        return ShadowLog.getLogsForTag("BN_DEBUG").stream().anyMatch(log -> log.msg.startsWith(start));
    }

    private static AlertDialog exitDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails the test if the latest dialog is not on screen, so a stale dialog can't be
        // clicked.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void answer(String method, int code, String json) {
        // Replaces any earlier answer for the method. Answers stay set, so later calls to the same
        // method reply again.
        answers.put(method, new Object[]{code, json});
    }

    private List<String> take() {
        // Copies before clearing, so the caller gets this step's results while the next step
        // starts with an empty list.
        List<String> taken = new ArrayList<String>(results);
        results.clear();
        return taken;
    }

    /** The test's channel: keeps each call's arguments and answers the callback of a call it has an answer for. */
    @SuppressWarnings("unchecked")
    private <T> T channel(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.put(method.getName(), args);
            Object[] answer = answers.get(method.getName());
            // Only calls whose last argument is an ICallback get a reply; all others are just
            // recorded.
            if (answer != null && args[args.length - 1] instanceof ICallback) {
                ((ICallback) args[args.length - 1]).onFinished((Integer) answer[0], new JSONObject((String) answer[1]));
            }
            return null;
        });
    }
}
