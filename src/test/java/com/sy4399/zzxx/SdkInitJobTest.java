package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.pm.PackageManager;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnSdkStateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job: the start initialises the SDK against the server, and init success frees the version check and login. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitJobTest {

    @Test
    public void launchInitialisesAndLoginShowsTheDialog() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            // BN_SERVER manifest meta-data is the base the init answer's update link is built on.
            String server = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(
                    "com.sy4399.zzxx", PackageManager.GET_META_DATA).metaData.getString("BN_SERVER");
            // Only the server's answer names its update link; the defaults for no answer have none
            assertEquals(server + "/update/game.apk", BnSdkData.getInstance().getInitData().update.link);
            assertEquals(1, BnSdkStateManager.getInstance().lifeCycle);
            // Code 64 reached MainActivity's init listener through the adapter and the core
            assertEquals(1, ShadowLog.getLogsForTag("MainActivity").size());
            assertEquals("fnsdk init succeed", ShadowLog.getLogsForTag("MainActivity").get(0).msg);

            // The login dialog's bn_ll_fast view exists only after Sdk.login, which itself answers
            // "" at once.
            assertNull(app.find("bn_ll_fast"));
            assertEquals("", app.call("Sdk.login", "[]"));
            assertNotNull(app.find("bn_ll_fast"));
        } finally {
            app.close();
        }
    }
}
