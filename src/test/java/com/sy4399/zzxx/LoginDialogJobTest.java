package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.utils.HashUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 3, the login dialog: guest sign-up, username sign-up, a saved account from the list, username
 * login, phone SMS sign-up and login, forgotten password and cancel, one after another with a logout
 * (Sdk.switchUser) between them. Each ends in the LOGIN event and the account row in bn_database3x.db.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogJobTest {

    private static final String PHONE = "13800000001";

    /**
     * Kept in a field so the helpers act on the same harness as the test.
     */
    private AppHarness app;

    @Test
    public void loginDialogFlows() throws Exception {
        app = new AppHarness();
        try {
            app.launch();
            // guest sign-up: no saved account, so user_login hands on to main_login
            app.call("Sdk.login", "[]");
            app.click("bn_ll_fast");
            // The shown name carries a label prefix that is stripped to get the bare username.
            String guest = ((TextView) app.find("bn_tv_username")).getText().toString().replace("账号：", "");
            app.click("yh_btn_sure");
            // the server's user_id (Base64 of RC4 under paySign) arrives as the plain id
            assertLogin("10001");
            assertEquals("10001", BnSdkData.getInstance().getChannelLoginEntity().getUid());
            // Rows read "username|phone|type". A guest has no phone and type 0.
            assertEquals(Arrays.asList(guest + "||0"), rows());

            // username sign-up, from the saved-account page through "other account"
            logoutAndOpen();
            assertEquals(guest, text("bn_edt_username"));
            app.click("bn_tv_other");
            app.click("bn_ll_user");
            app.tap("账号注册");
            app.type("bn_edt_username", "player01");
            app.type("bn_edt_password", "pass_123");
            app.click("bn_btn_login");
            assertLogin("10002");
            assertEquals(Arrays.asList(guest + "||0", "player01||0"), rows());

            // a saved account from the list: the newest shows first, the guest is picked from the list
            logoutAndOpen();
            assertEquals("player01", text("bn_edt_username"));
            app.click("bn_iv_pull");
            app.tap(guest);
            assertLogin("10001");
            // Rows are ordered by rowid, so the re-logged guest moving last means its row got a
            // newer rowid.
            assertEquals(Arrays.asList("player01||0", guest + "||0"), rows());

            // username login
            logoutAndOpen();
            app.click("bn_tv_other");
            app.click("bn_ll_user");
            app.type("bn_edt_username", "player01");
            app.type("bn_edt_password", "pass_123");
            app.click("bn_btn_login");
            assertLogin("10002");
            // A username login moves that account's row last in the same way.
            assertEquals(Arrays.asList(guest + "||0", "player01||0"), rows());
            // neither the sign-up nor the login logs the password or its hash
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // The stored form of a password is md5(password + md5(password)), so both the
                // plain text and that hash are searched for.
                assertFalse(item.msg, item.msg.contains("pass_123") || item.msg.contains(HashUtils.md5("pass_123" + HashUtils.md5("pass_123"))));
            }

            // phone SMS: an unknown number is signed up (smslogin answers 5, the code is resent as smsreg)
            logoutAndOpen();
            app.click("bn_tv_other");
            app.click("bn_ll_phone");
            app.type("bn_edt_phone", PHONE);
            app.click("bn_btn_next");
            assertEquals(PHONE, text("bn_tv_phone"));
            app.sms("bn_verify_view", PHONE);
            app.click("bn_btn_login");
            assertLogin("10003");
            List<String> rows = rows();
            assertEquals(3, rows.size());
            // The server chooses the phone account's username, so the test only requires it to be
            // non-empty and reads it back.
            String phoneUser = rows.get(2).split("\\|")[0];
            assertFalse(phoneUser.isEmpty());
            assertEquals(phoneUser + "|" + PHONE + "|1", rows.get(2));

            // forgotten password: reset by SMS code, then logged in with the new password
            logoutAndOpen();
            app.click("bn_tv_other");
            app.click("bn_ll_user");
            app.click("bn_tv_forget");
            app.type("bn_edt_phone", PHONE);
            app.click("bn_btn_verify");
            app.sms("bn_edt_verify", PHONE);
            app.type("bn_edt_password", "newpw_456");
            app.click("bn_btn_login");
            assertLogin("10003");
            // The type follows the last login method: a password login leaves 0 here and an SMS
            // login sets 1 again. The row keeps its place.
            assertEquals(Arrays.asList(guest + "||0", "player01||0", phoneUser + "|" + PHONE + "|0"), rows());
            assertEquals(HashUtils.md5("newpw_456" + HashUtils.md5("newpw_456")), md5password(phoneUser));

            // phone SMS login of the now known number
            logoutAndOpen();
            app.click("bn_tv_other");
            app.click("bn_ll_phone");
            app.type("bn_edt_phone", PHONE);
            app.click("bn_btn_next");
            app.sms("bn_verify_view", PHONE);
            app.click("bn_btn_login");
            assertLogin("10003");
            assertEquals(Arrays.asList(guest + "||0", "player01||0", phoneUser + "|" + PHONE + "|1"), rows());

            // cancel: the close button on the saved-account page
            logoutAndOpen();
            app.click("yh_iv_close");
            JSONObject cancel = event("LOGIN");
            assertEquals("登陆已取消", cancel.getString("errorMsg"));
            assertEquals("", cancel.getString("uid"));
            assertNull(app.find("bn_tv_other"));
            // Cancelling adds no row.
            assertEquals(3, rows().size());
        } finally {
            app.close();
        }
    }

    /** Logs out through the game's switch-user call, then opens the login dialog again. */
    private void logoutAndOpen() throws Exception {
        app.call("Sdk.switchUser", "[]");
        // Taking the LOGOUT event also drains the events, so the next check sees only the new
        // login's.
        assertNotNull(event("LOGOUT"));
        app.call("Sdk.login", "[]");
    }

    private void assertLogin(String uid) throws Exception {
        JSONObject login = event("LOGIN");
        assertEquals("", login.getString("errorMsg"));
        assertEquals(uid, login.getString("uid"));
        // the dialog has closed
        assertNull(app.find("yh_fl_content"));
    }

    /** The data of the one event "NativeDefine.EVENT_SDK_MANAGER_<name>" the engine got since the last look. */
    private JSONObject event(String name) throws Exception {
        JSONObject found = null;
        for (String event : app.events()) {
            JSONArray args = new JSONArray(event.substring(event.indexOf('[')));
            if (args.getString(0).equals("NativeDefine.EVENT_SDK_MANAGER_" + name)) {
                // More than one event of the name fails the test.
                assertNull("one " + name + " event", found);
                found = new JSONObject(args.getString(1));
            }
        }
        assertNotNull("no " + name + " event", found);
        return found;
    }

    /** The stored accounts as "username|phone|type", oldest first. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        // The database is opened read-only and directly, and closed after each read.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.activity.getDatabasePath("bn_database3x.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select username, phone, type from user order by rowid", null);
        while (c.moveToNext()) {
            rows.add(str(c, 0) + "|" + str(c, 1) + "|" + str(c, 2));
        }
        c.close();
        db.close();
        return rows;
    }

    private String md5password(String username) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.activity.getDatabasePath("bn_database3x.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select md5password from user where username=?", new String[]{username});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return value;
    }

    private static String str(Cursor c, int i) {
        // A NULL column reads as "", so a guest row shows an empty phone.
        return c.isNull(i) ? "" : c.getString(i);
    }

    private String text(String idName) {
        // Trimmed because the field text may carry surrounding spaces.
        return ((TextView) app.find(idName)).getText().toString().trim();
    }
}
