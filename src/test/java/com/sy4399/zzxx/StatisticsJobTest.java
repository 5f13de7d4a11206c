/*
 * Follows one session's statistics reports to the harness server in order. The start report comes
 * at launch, and a period report follows once the role has entered the game and three minutes have
 * passed. A server kick then turns, two minutes later, into a logout, a toast and a duration
 * report. `received` returns the first body a path got, or null, which the `until` waits poll for.
 * The period and duration reports must share one life id.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.statistics.Report;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
            app.until(() -> received(app.server, "/bna1/start") != null);
            Report.StartGameRequest start = Report.StartGameRequest.parseFrom(received(app.server, "/bna1/start").data);
            assertEquals("1001", start.getAppId());
            assertEquals("3.0.5.8", start.getCommonInfo().getSdkVersion());

            String uid = app.login();
            // The fourth value, "7", is what the period report carries as server id.
            app.call("Log.enterGame", "[\"r1\",\"Hero\",\"10\",\"7\",\"S7\"]");

            // Moves the app's clock on three minutes, which the period report gives as 3.
            app.letPass(Duration.ofMinutes(3));
            app.until(() -> received(app.server, "/bna1/period") != null);
            Report.PeriodRequest period = Report.PeriodRequest.parseFrom(received(app.server, "/bna1/period").data);
            assertEquals(3, period.getPeriod());
            assertEquals(uid, period.getUid());
            assertEquals("r1", period.getRoleId());
            assertEquals("7", period.getServerId());

            // Marks the uid as kicked on the harness server; the logout only follows after the
            // clock is moved on.
            app.server.kick(uid);
            app.letPass(Duration.ofMinutes(2));
            List<String> events = new ArrayList<String>();
            // The non-short-circuit `|` makes every poll drain `app.events()` into `events` before
            // searching, so no event is lost between polls.
            app.until(() -> events.addAll(app.events()) | events.toString().contains("NativeDefine.EVENT_SDK_MANAGER_LOGOUT"));
            assertEquals("账号异常，请重新登录", ShadowToast.getTextOfLatestToast());
            app.until(() -> received(app.server, "/bna1/dur") != null);
            Report.DurationRequest duration = Report.DurationRequest.parseFrom(received(app.server, "/bna1/dur").data);
            assertEquals(uid, duration.getUid());
            assertTrue(duration.getDuration() > 0);
            // The same life id ties the duration report to the session the period report came
            // from.
            assertEquals(period.getLifeId(), duration.getLifeId());
        } finally {
            app.close();
        }
    }

    private static PlatformServer.Received received(PlatformServer server, String path) {
        // First match wins; later reports to the same path are ignored.
        for (PlatformServer.Received each : server.received()) {
            if (each.path.equals(path)) {
                return each;
            }
        }
        return null;
    }


}
