package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.BnSdkStateManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the game verifies the login (Sdk.setOauth with the login's authorize code): loginRsp 7
 * (no LOGIN failure event), the account info from the server, the float shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVerifyJobTest {

    @Test
    public void setOauthVerifiesTheLogin() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            app.login();
            // A verified login sends the engine no event, so it sends no LOGIN failure either.
            assertTrue(app.events().isEmpty());
            // The state manager's lifeCycle reads 3 once the login is verified.
            assertEquals(3, BnSdkStateManager.getInstance().lifeCycle);
            // The account info arrives from the server after the login, so it is awaited.
            app.until(() -> BnSdkData.getInstance().getAccountInfo() != null);
            // The first service's value is taken as the server gives it.
            assertEquals("800000000", BnSdkData.getInstance().getAccountInfo().service_info.get(0).value);
            // The float appears only after verification, so it is awaited.
            app.until(() -> app.floatWindow() != null);
            // is_verify.open "0": no real-name check
            assertNull(app.activity.getFragmentManager().findFragmentByTag("verifi_name_dialog"));
        } finally {
            app.close();
        }
    }


}
