/*
 * Exercises UserInfoService against a real SQLite store under Robolectric. Each test expects an
 * empty store at the start and inserts accounts built by account. It checks getUserList(-1)
 * through describe's "username|phone|type" strings, so each expected list shows both the order and
 * the normalised type. The last test fills the legacy database through GameUserDatabaseHelper and
 * then checks the move.
 */
package com.jaltano.bn.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jaltano.sdk.entity.SqlDataEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The account store (bn_database3x.db "user"): type normalisation, order, updates, inserts, deletes, migration. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoServiceTest {

    @Before
    public void setUp() {
        // UserInfoService is used through static methods, so its context is set before every test.
        UserInfoService.setContext(RuntimeEnvironment.getApplication());
    }

    /** "0"/"1" kept, "18" is a phone account held in username, other types count as username accounts or are left out. */
    @Test
    public void typesAreNormalisedWhenRead() throws Exception {
        UserInfoService.insertAll(account("alice", "", "0"));
        UserInfoService.insertAll(account("13800000002", "", "18"));
        UserInfoService.insertAll(account("", "13900000003", "7"));
        UserInfoService.insertAll(account("bob", "", "9"));
        UserInfoService.insertAll(account("", "13900000004", "1"));
        // The count is 5 although the list below has only 4 rows: the phone-only row of type "7"
        // is stored but dropped when read.
        assertEquals(5, UserInfoService.getCount());
        // newest first, the row with an unknown type and no username left out
        assertEquals(Arrays.asList("|13900000004|1", "bob||0", "|13800000002|1", "alice||0"), describe(UserInfoService.getUserList(-1)));

        // A type "18" row with the number in username reads back with the number as phone, an
        // empty username and type "1".
        UserInfoService.insertAll(account("13800000006", "", "18"));
        assertEquals("|13800000006|1", describe(Arrays.asList(UserInfoService.getLastData())).get(0));
        UserInfoService.insertAll(account("", "13900000005", "3"));
        // The newest row now has an unknown type and no username, and getLastData gives null
        // rather than falling back to an older row.
        assertNull(UserInfoService.getLastData());
    }

    @Test
    public void updatesMakeTheRowNewest() {
        UserInfoService.insertAll(account("alice", "", "0"));
        UserInfoService.insertAll(account("bob", "", "0"));
        UserInfoService.insertAll(account("", "13900000004", "1"));
        SqlDataEntity alice = account("alice", "", "0");
        alice.token = "t1";
        // Matching by username moves alice to the front and stores the new token.
        UserInfoService.updateFromUsername(alice);
        assertEquals(Arrays.asList("alice||0", "|13900000004|1", "bob||0"), describe(UserInfoService.getUserList(-1)));
        assertEquals("t1", UserInfoService.getUserList(-1).get(0).token);

        // Matching by phone rewrites the username to carol without adding a row, so the count
        // stays 3.
        UserInfoService.updateFromPhone(account("carol", "13900000004", "1"));
        assertEquals(Arrays.asList("carol|13900000004|1", "alice||0", "bob||0"), describe(UserInfoService.getUserList(-1)));
        assertEquals(3, UserInfoService.getCount());
    }

    @Test
    public void insertAllNeedsANameOrPhoneAndDeleteGoesByNameOrPhone() {
        // With neither username nor phone, insertAll stores nothing.
        UserInfoService.insertAll(account("", "", "0"));
        assertEquals(0, UserInfoService.getCount());
        UserInfoService.insertAll(account("alice", "", "0"));
        UserInfoService.insertAll(account("", "13900000004", "1"));
        // Type 0 deletes by username, and type 1 deletes by phone.
        UserInfoService.delete("alice", 0);
        assertEquals(Arrays.asList("|13900000004|1"), describe(UserInfoService.getUserList(-1)));
        UserInfoService.delete("13900000004", 1);
        assertEquals(0, UserInfoService.getCount());
    }

    /** Init moves the legacy bn_game_user_info.db accounts over, normalised, and empties the legacy table. */
    @Test
    public void legacyAccountsMoveOver() {
        SQLiteDatabase legacy = new GameUserDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        legacy.insert("user", null, legacyRow("old1", "0", null));
        legacy.insert("user", null, legacyRow("", "5", "13700000001"));
        legacy.insert("user", null, legacyRow("13700000002", "18", null));
        legacy.insert("user", null, legacyRow("old2", "3", null));

        // Legacy name and status become username and type. The status-5 row with no name is
        // dropped, status 18 becomes a phone account, status 3 becomes a username account, and the
        // list comes back newest first.
        UserInfoService.updateDBdata();

        List<SqlDataEntity> moved = UserInfoService.getUserList(-1);
        assertEquals(Arrays.asList("old2||0", "|13700000002|1", "old1||0"), describe(moved));
        // normalPass arrives as password and pass as md5password; index 2 is old1, the oldest row.
        assertEquals("pw-old1", moved.get(2).password);
        assertEquals("md5-old1", moved.get(2).md5password);
        assertEquals(0, legacy.rawQuery("select * from user", null).getCount());
    }

    /** An account with only name, phone and type; the account-list test builds its rows with it too. */
    public static SqlDataEntity account(String username, String phone, String type) {
        SqlDataEntity entity = new SqlDataEntity();
        entity.username = username;
        entity.phone = phone;
        entity.type = type;
        return entity;
    }

    private static ContentValues legacyRow(String name, String status, String tel) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("status", status);
        cv.put("tel", tel);
        // Both passwords are derived from the name, so the test can tell which row's values were
        // moved.
        cv.put("normalPass", "pw-" + name);
        cv.put("pass", "md5-" + name);
        return cv;
    }

    /** Each account as "username|phone|type". */
    private static List<String> describe(List<SqlDataEntity> accounts) {
        List<String> rows = new ArrayList<>();
        for (SqlDataEntity e : accounts) {
            // A null field prints as "", so null and empty fields look the same in the expected
            // strings.
            rows.add((e.username == null ? "" : e.username) + "|" + (e.phone == null ? "" : e.phone) + "|" + e.type);
        }
        return rows;
    }
}
