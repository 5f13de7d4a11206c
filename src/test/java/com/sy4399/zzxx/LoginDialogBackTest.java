package com.sy4399.zzxx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.utils.SharePreUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The login dialog's Back key (LoginDialogFragment.showFragment SHOW_BACK): leaving main_login with
 * no saved account closes and reports the cancel; leaving phone_login as the last page opens
 * user_login; leaving user_login as the last page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogBackTest {

    @Test
    public void backOnTheLastPages() throws Exception {
        AppHarness app = new AppHarness();
        try {
            app.launch();
            // no saved account: user_login hands on to main_login, whose Back closes the dialog
            app.call("Sdk.login", "[]");
            // bn_ll_fast belongs to main_login, which shows that user_login handed on.
            assertNotNull(app.find("bn_ll_fast"));
            app.back();
            // With the content frame gone, the whole dialog has closed.
            assertNull(app.find("yh_fl_content"));
            assertEquals("登陆已取消", cancelEvent(app.events()));

            // a stored login whose token has expired and with no password opens phone_login as the only page
            SqlDataEntity stored = new SqlDataEntity();
            stored.phone = "13800000009";
            // Type "1" marks a phone-login row. With no password and an expired token, phone_login
            // is the only page.
            stored.type = "1";
            stored.token = "expired";
            UserInfoService.insertAll(stored);
            // Without savelogin the stored row is not offered.
            SharePreUtils.putBoolean("savelogin", true);
            app.call("Sdk.login", "[]");
            assertEquals("13800000009", ((TextView) app.find("bn_edt_phone")).getText().toString());
            app.back();
            // Back on phone_login opens user_login, shown by its "other account" link, and sends
            // no event.
            assertNotNull(app.find("bn_tv_other"));
            assertTrue(app.events().isEmpty());

            // user_login, the last page, closes on Back
            app.back();
            assertNull(app.find("yh_fl_content"));
            assertEquals("登陆已取消", cancelEvent(app.events()));
        } finally {
            app.close();
        }
    }

    /** The errorMsg of the one LOGIN event among these, which carries no account. */
    private static String cancelEvent(List<String> events) throws Exception {
        assertEquals(events.toString(), 1, events.size());
        // An event is text whose JSON array starts at its first '['. Element 0 names the event and
        // element 1 holds its data as a JSON string.
        JSONArray args = new JSONArray(events.get(0).substring(events.get(0).indexOf('[')));
        assertEquals("NativeDefine.EVENT_SDK_MANAGER_LOGIN", args.getString(0));
        JSONObject login = new JSONObject(args.getString(1));
        // An empty uid marks a login that carries no account.
        assertEquals("", login.getString("uid"));
        return login.getString("errorMsg");
    }
}
