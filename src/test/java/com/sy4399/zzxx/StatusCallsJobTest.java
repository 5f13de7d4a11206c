/*
 * Sets the device id and clears the active network before launch, then checks that the status
 * calls answer with fixed values. It also checks that `Sdk.getFnInfo` returns a JSON object with
 * exactly the expected sixteen keys. The key names are gathered into a `TreeSet`, so the
 * comparison is sorted and does not depend on JSON key order.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Iterator;
import java.util.TreeSet;

/** Job: the status calls answer at once. */
@RunWith(RobolectricTestRunner.class)
public class StatusCallsJobTest {

    @Test
    public void statusCallsAnswer() throws Exception {
        AppHarness app = new AppHarness();
        try {
            // A device has an id, and here no network (Robolectric's default network has no name)
            Context context = RuntimeEnvironment.getApplication();
            // Set before launch, so any read during start-up sees this id.
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
            // With no active network info, `NetworkName` comes back as none.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            app.launch();
            assertEquals("true", app.call("Sdk.isSDKEnabled", "[]"));
            assertEquals("0", app.call("Sdk.getIsDowningApk", "[]"));
            assertEquals("false", app.call("Sdk.isAqyStart", "[]"));

            JSONObject info = new JSONObject(app.call("Sdk.getFnInfo", "[]"));
            TreeSet<String> keys = new TreeSet<String>();
            for (Iterator<String> it = info.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            // `TreeSet` uses `String.compareTo`, which puts uppercase names before lowercase ones.
            assertEquals("[DeviceId, DeviceName, DeviceType, FNChannel, FNGid, FNPTag, FNPid, NetworkName, "
                    + "RawFNPTag, RawFNPid, SYChannel, aid, cid, oid, projectId, sdkVer]", keys.toString());
            assertEquals("a1b2c3d4", info.getString("DeviceId"));
            assertEquals("none", info.getString("NetworkName"));
            assertEquals("1102", info.getString("FNPid"));
            assertEquals("bingniao", info.getString("RawFNPTag"));
            // `projectId` is present but empty.
            assertEquals("", info.getString("projectId"));
        } finally {
            app.close();
        }
    }
}
