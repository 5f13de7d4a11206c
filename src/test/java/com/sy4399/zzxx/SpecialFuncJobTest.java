package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: a channel special function is not supported here: its fixed result, no event, no dialog. */
@RunWith(RobolectricTestRunner.class)
public class SpecialFuncJobTest {

    @Test
    public void isBindPhoneIsUnsupported() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            app.events();
            // Counted first, so the call is shown to add no window.
            int windows = app.windows().size();
            // The call answers this fixed string instead of a status.
            assertEquals("returnByIsBindPhone", app.call("Sdk.isBindPhone", "[]"));
            assertEquals(0, app.events().size());
            assertEquals(windows, app.windows().size());
        } finally {
            app.close();
        }
    }
}
