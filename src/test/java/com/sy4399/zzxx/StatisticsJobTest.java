package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltano.sdk.statistics.Report;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

/**
 * Job: the statistics reach the server: the start report at launch, the first period report after
 * the role entered the game, and when the server kicks the player at the 5-minute heartbeat, the
 * logout with its toast and the duration report of the session.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsJobTest {

    @Test
    public void startPeriodKickAndDurationReports() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            until(app, () -> received(app.server, "/bna1/start") != null);
            Report.StartGameRequest start = Report.StartGameRequest.parseFrom(received(app.server, "/bna1/start").data);
            assertEquals("1001", start.getAppId());
            assertEquals("3.0.5.8", start.getCommonInfo().getSdkVersion());

            app.call("Sdk.login", "[]");
            app.click("bn_ll_fast");
            until(app, () -> app.find("yh_btn_sure") != null);
            app.click("yh_btn_sure");
            String uid = verify(app);
            app.call("Log.enterGame", "[\"r1\",\"Hero\",\"10\",\"7\",\"S7\"]");

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
            until(app, () -> received(app.server, "/bna1/period") != null);
            Report.PeriodRequest period = Report.PeriodRequest.parseFrom(received(app.server, "/bna1/period").data);
            assertEquals(3, period.getPeriod());
            assertEquals(uid, period.getUid());
            assertEquals("r1", period.getRoleId());
            assertEquals("7", period.getServerId());

            app.server.kick(uid);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            List<String> events = new ArrayList<String>();
            until(app, () -> events.addAll(app.events()) | events.toString().contains("NativeDefine.EVENT_SDK_MANAGER_LOGOUT"));
            assertEquals("账号异常，请重新登录", ShadowToast.getTextOfLatestToast());
            until(app, () -> received(app.server, "/bna1/dur") != null);
            Report.DurationRequest duration = Report.DurationRequest.parseFrom(received(app.server, "/bna1/dur").data);
            assertEquals(uid, duration.getUid());
            assertTrue(duration.getDuration() > 0);
            assertEquals(period.getLifeId(), duration.getLifeId());
        } finally {
            app.close();
        }
    }

    private static PlatformServer.Received received(PlatformServer server, String path) {
        for (PlatformServer.Received each : server.received()) {
            if (each.path.equals(path)) {
                return each;
            }
        }
        return null;
    }

    /** The game's Sdk.setOauth after the LOGIN event: the authorize code (ext.sid) is the token. */
    private static String verify(AppHarness app) throws Exception {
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
        return uid;
    }

    private static void until(AppHarness app, BooleanSupplier done) {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            app.settle();
        }
        assertTrue(done.getAsBoolean());
    }
}
