/*
 * Runs the launched app through AppHarness to check the bridge between the engine and the SDK.
 * Engine calls go in by "Class.method" name with a JSON array of arguments. A good call returns an
 * empty string, and a failing one returns "!!" followed by the exception. The role data in
 * BnSdkData is checked after a good call and after a failing one. The activity controller is then
 * paused and resumed to check that the SDK lifecycle state and the resumed activity follow.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Job: the engine's calls reach the managers by name, and the activity's lifecycle reaches the SDK. */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobTest {

    @Test
    public void callsAndLifecycleReachTheirTargets() throws Exception {
        AppHarness app = new AppHarness();
        // The finally closes the harness whether the assertions pass or fail.
        try {
            app.launch();

            // Log.createRole goes through the publisher adapter to the platform SDK's role data
            assertEquals("", app.call("Log.createRole", "[\"r1\",\"Hero\",\"12\",\"S12\"]"));
            Map<String, Object> role = BnSdkData.getInstance().getUserInfo();
            assertEquals("r1", role.get("rid"));
            assertEquals("Hero", role.get("rn"));
            // The test passes the server id as the string "12", but the stored value is compared
            // as Integer 12, so the adapter has to convert it; a String or Long here would fail
            // assertEquals.
            assertEquals(12, role.get("sid"));
            assertEquals("S12", role.get("sn"));

            // An unknown class, an unknown method and a short argument list each return an
            // exception text prefixed with "!!" instead of throwing out of call.
            assertTrue(app.call("Nope.login", "[]").startsWith("!!java.lang.NullPointerException"));
            assertTrue(app.call("Sdk.nope", "[]").startsWith("!!java.lang.NoSuchMethodException"));
            assertTrue(app.call("Log.createRole", "[\"r2\"]").startsWith("!!"));
            // The failed one-argument call leaves the role stored by the first call in place.
            assertEquals("r1", BnSdkData.getInstance().getUserInfo().get("rid"));
            // None of the calls above sends any event back to the engine.
            assertTrue(app.events().isEmpty());

            // The launch leaves the activity resumed, so the state already reads onResume before
            // any pause.
            assertEquals("onResume", BnSdkStateManager.getInstance().sdkLifeCycle);
            assertSame(app.activity, TeaAgent.getResumedActivity());
            app.controller.pause();
            assertEquals("onPause", BnSdkStateManager.getInstance().sdkLifeCycle);
            assertNull(TeaAgent.getResumedActivity());
            app.controller.resume();
            assertEquals("onResume", BnSdkStateManager.getInstance().sdkLifeCycle);
            assertSame(app.activity, TeaAgent.getResumedActivity());
        } finally {
            app.close();
        }
    }
}
