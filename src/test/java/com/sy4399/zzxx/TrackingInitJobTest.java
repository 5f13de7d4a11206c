/*
 * Reads the expected values from the app's own config asset and manifest meta-data before launch.
 * It then checks that start-up configured the tracking agent and the crash reporter with them.
 * Comparing against the packaged values rather than literals keeps the test in step with whatever
 * the build ships.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

/** Job: SDK init sets up ad tracking from the app's config asset and crash reporting from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class TrackingInitJobTest {

    @Test
    public void initSetsUpTrackingAndCrashReporting() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        InputStream in = context.getAssets().open("bnsdk/config/app_log_config.json");
        // The `\\A` delimiter makes `Scanner` return the whole stream as one token.
        JSONObject config = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        AppHarness app = new AppHarness();
        try {
            app.launch();
            TeaConfig tea = TeaAgent.getConfig();
            assertEquals(config.getString("AppName"), tea.appName);
            // `AppID` is a string in the asset, while the agent holds it as an int.
            assertEquals(Integer.parseInt(config.getString("AppID")), tea.aid);
            // The channel comes from the manifest meta-data, not from the asset.
            assertEquals(meta.getString("JUNHAI Channel"), tea.channel);
            assertEquals(meta.getString("YH_BUGLY_ID"), CrashReport.getAppID());
            // The crash reporter's strategy carries the app's own package name.
            assertEquals(context.getPackageName(), CrashReport.getUserStrategy().appPackageName);
        } finally {
            app.close();
        }
    }
}
