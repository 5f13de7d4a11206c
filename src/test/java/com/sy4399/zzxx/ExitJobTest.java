/*
 * Opens the exit dialog twice, found by its fragment tag, and checks both outcomes. The first time
 * the device back key opens it and the right button closes it with the game still running. The
 * second time the engine's Sdk.onKeycodeBack call opens it, and the left button finishes the
 * activity.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.ui.ExitGameDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Exit: the back key on the game screen opens the exit dialog; cancel keeps the game, confirm ends it. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {

    @Test
    public void backOpensTheExitDialogWhoseConfirmEndsTheGame() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            app.back();
            assertTrue(exitDialog(app) instanceof ExitGameDialogFragment && exitDialog(app).getDialog().isShowing());
            app.click(BnR.IdRes.yhBtnRight);
            // Clicking the right button removes the fragment, so the tag lookup returns null.
            assertNull(exitDialog(app));
            assertFalse(app.activity.isFinishing());

            // The engine's back call returns an empty string and shows the same dialog as the back
            // key.
            assertTrue(app.call("Sdk.onKeycodeBack", "[]").isEmpty());
            assertTrue(exitDialog(app).getDialog().isShowing());
            app.click(BnR.IdRes.yhBtnLeft);
            assertNull(exitDialog(app));
            assertTrue(app.activity.isFinishing());
        } finally {
            app.close();
        }
    }

    private static DialogFragment exitDialog(AppHarness app) {
        // The exit dialog is registered under this tag; any other tag finds nothing.
        return (DialogFragment) app.activity.getFragmentManager().findFragmentByTag("user_agreement_dialog");
    }
}
