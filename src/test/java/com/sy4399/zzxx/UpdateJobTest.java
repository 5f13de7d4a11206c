/*
 * Makes the harness server announce an update and drives the update flow through the dialogs the
 * fragment manager holds by tag. The first test accepts the update, waits for the download dialog
 * to close, and checks the saved file and the install intent for it. It also checks that closing
 * the update dialog still lets login proceed. The second test leaves a longer file under the same
 * name first, so the download fails: no download dialog stays, an alert shows, and the kept file
 * is untouched. Downloaded files are named by `HashUtils.md5` of the update link.
 */
package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.DownloadDialog;
import com.jaltano.sdk.ui.UpdateDialogFragment;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Update: the init answer carries an update; the dialog, the download and the install intent. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @Test
    public void updateDownloadsThePackageAndAsksToInstallIt() throws Exception {
        AppHarness app = new AppHarness();
        try {
            // Set before launch, since the update comes with the init answer.
            app.server.setUpdate(true);
            app.launch();
            DialogFragment update = (DialogFragment) app.activity.getFragmentManager().findFragmentByTag("updata_dialog");
            assertTrue(update instanceof UpdateDialogFragment && update.getDialog().isShowing());

            app.find(BnR.IdRes.yhBtnUpdate).performClick();
            // Runs the pending show so the download dialog can be found at once.
            app.activity.getFragmentManager().executePendingTransactions();
            DialogFragment download = (DialogFragment) app.activity.getFragmentManager().findFragmentByTag("updata_loading_dialog");
            assertTrue(download instanceof DownloadDialog && download.getDialog().isShowing());
            // Kept so its text can still be read after the dialog is gone.
            TextView progress = (TextView) download.getDialog().findViewById(UIManager.getID(app.activity, BnR.IdRes.yhTvProgress));
            app.until(() -> app.activity.getFragmentManager().findFragmentByTag("updata_loading_dialog") == null);
            assertEquals("0/0MB", progress.getText().toString());

            File[] files = app.activity.getExternalFilesDir("update").listFiles();
            assertEquals(HashUtils.md5(BnSdkData.getInstance().getInitData().update.link), files[0].getName());
            // The served package is 4096 bytes.
            assertEquals(4096, files[0].length());
            ShadowActivity.IntentForResult install = shadowOf(app.activity).getNextStartedActivityForResult();
            // The installer is started for a result with request code 50.
            assertEquals(50, install.requestCode);
            assertEquals(Intent.ACTION_VIEW, install.intent.getAction());
            assertEquals("application/vnd.android.package-archive", install.intent.getType());
            assertTrue((install.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The data is a content URI from the app's fileProvider authority under update, which
            // is why the read-permission flag is granted.
            assertEquals("content://com.sy4399.zzxx.fileProvider/update/" + files[0].getName(), install.intent.getData().toString());
            // the app's provider serves it (a multi-authority FileProvider fails to attach)
            assertEquals("application/octet-stream", app.activity.getContentResolver().getType(install.intent.getData()));

            // "next time": the init goes on, and the game can log in
            app.click(BnR.IdRes.yhBtnClose);
            // Closing removes the update dialog.
            assertNull(app.activity.getFragmentManager().findFragmentByTag("updata_dialog"));
            app.call("Sdk.login", "[]");
            // The quick-login view showing proves the update did not block login.
            assertTrue(app.find(BnR.IdRes.bnLlFast) != null);
        } finally {
            app.close();
        }
    }

    @Test
    public void anErrorAnswerIsNoDownload() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.server.setUpdate(true);
            app.launch();
            // a kept file longer than the server's: the range it asks for is not satisfiable
            File kept = new File(app.activity.getExternalFilesDir("update"), HashUtils.md5(BnSdkData.getInstance().getInitData().update.link));
            // 5000 bytes, more than the 4096 the server serves.
            Files.write(kept.toPath(), new byte[5000]);
            app.find(BnR.IdRes.yhBtnUpdate).performClick();
            app.settle();
            assertNull(app.activity.getFragmentManager().findFragmentByTag("updata_loading_dialog"));
            assertEquals("更新失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // No install is started.
            assertNull(shadowOf(app.activity).getNextStartedActivityForResult());
            // The failure leaves the kept file as it was, neither cut nor deleted.
            assertEquals(5000, kept.length());
        } finally {
            app.close();
        }
    }
}
