/*
 * Sends the three role log calls through the game bridge and decodes the reports the harness
 * server receives. `Log.enterGame` yields a `GameRoleRequest` at `/bna1/game` and
 * `Log.roleLevelUp` a `RoleUpdateRequest` at `/bna1/roleup`, both carrying the logged-in uid. The
 * level-up report keeps the role id, name and server from `enterGame` and changes only the level.
 * `role` builds the expected `RoleInfo`, and `reports` collects raw bodies by path.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;

import com.jaltano.sdk.statistics.Report;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;

/** Role logs: Log.createRole, Log.enterGame and Log.roleLevelUp reach the statistics server. */
@RunWith(RobolectricTestRunner.class)
public class RoleLogJobTest {

    @Test
    public void roleLogsReachTheStatistics() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            String uid = app.login();
            assertEquals("", app.call("Log.createRole", "[\"r7\",\"hero\",\"3\",\"S3\"]"));
            // In `enterGame`'s array the third value, 5, becomes the level and the fourth, "3",
            // the server id; "S3" does not appear in the `RoleInfo`.
            assertEquals("", app.call("Log.enterGame", "[\"r7\",\"hero\",\"5\",\"3\",\"S3\"]"));
            app.until(() -> reports(app, "/bna1/game").size() == 1);
            Report.GameRoleRequest game = Report.GameRoleRequest.parseFrom(reports(app, "/bna1/game").get(0));
            assertEquals("1001", game.getAppId());
            // Protobuf messages compare by field values, so the expected `RoleInfo` can be built
            // fresh.
            assertEquals(role(5, "r7", "hero", "3", uid), game.getRoleInfo());

            // Only the new level 6 and server "3" are passed; id and name must come from the role
            // that entered the game.
            assertEquals("", app.call("Log.roleLevelUp", "[\"6\",\"3\"]"));
            app.until(() -> reports(app, "/bna1/roleup").size() == 1);
            Report.RoleUpdateRequest up = Report.RoleUpdateRequest.parseFrom(reports(app, "/bna1/roleup").get(0));
            assertEquals(role(6, "r7", "hero", "3", uid), up.getRoleInfo());
            // createRole itself reports nothing
            assertEquals(1, reports(app, "/bna1/game").size());
        } finally {
            app.close();
        }
    }

    private static Report.RoleInfo role(int level, String id, String name, String server, String uid) {
        return Report.RoleInfo.newBuilder().setRoleLevel(level).setRoleId(id).setRoleName(name)
                .setServerId(server).setUid(uid).build();
    }

    /**
     * Returns every body received at the path, oldest first, so `size()` counts the reports.
     */
    private static List<byte[]> reports(AppHarness app, String path) {
        List<byte[]> found = new ArrayList<byte[]>();
        for (PlatformServer.Received r : app.server.received()) {
            if (r.path.equals(path)) {
                found.add(r.data);
            }
        }
        return found;
    }
}
