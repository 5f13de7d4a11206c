/*
 * Keeps a local list of saved logins in the bn_database3x.db user table through static methods
 * that all share the Context stored by setContext. Each method opens a fresh UserDatabaseHelper on
 * that Context, so setContext has to run first; only getCount checks for a missing Context. Rows
 * act as an ordered history: updates delete and re-insert a row so the unsorted select reads it
 * last, and getUserList reverses its list so that row comes first. Type "0" pairs with the
 * username column and "1" with the phone column; readers turn type "18" into a phone entry, turn
 * other types into username entries, and drop such rows when the username is empty. updateDBdata
 * copies rows from the bn_game_user_info.db table into this one under new column names, then
 * empties the source.
 */
package com.jaltano.bn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserInfoService {

    /**
     * Shared by every method; stays null until setContext runs.
     */
    private static Context mContext;

    public static void setContext(Context context) {
        BnLog.easyLog("init", "init db");
        mContext = context;
    }

    /**
     * Counts every row, including rows that getUserList or getLastData would skip. Returns 0 when
     * no Context is set or the query throws.
     */
    public static int getCount() {
        if (mContext != null) {
            UserDatabaseHelper userDatabaseHelper = null;
            try {
                userDatabaseHelper = new UserDatabaseHelper(mContext);
                SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();

                String sql = "select count(*) from user";
                Cursor cursor = db.rawQuery(sql, null);
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;

            } catch (Exception e) {
                BnLog.easyErrorLog("UserInfoService", "getCount error: " + e.getMessage());
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Adds a username row with type 0 and the current time in milliseconds; the phone, token and
     * id columns stay null. Returns true only when SQLite reports a new row id, and false when
     * insert returns -1 or anything throws.
     */
    public static boolean insertUser(String username, String password) {
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("type", 0);
            cv.put("username", username);
            cv.put("password", password);
            // HashUtils.md5 runs twice: first on the password alone, then on the password joined
            // with that first result, so for password p the stored value is md5(p + md5(p)).
            cv.put("md5password", HashUtils.md5(password + HashUtils.md5(password)));
            cv.put("time", System.currentTimeMillis());

            return db.insert("user", null, cv) != -1;
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "insertUser error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Stores all of the entity's fields as one new row without checking for an existing row, so
     * calling it twice for one username leaves two rows. It does nothing when both username and
     * phone are empty; errors are logged and swallowed.
     */
    public static void insertAll(SqlDataEntity sqlDataEntity) {
        if (StringUtils.isEmpty(sqlDataEntity.username) && StringUtils.isEmpty(sqlDataEntity.phone)) return;
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("username", sqlDataEntity.username);
            cv.put("phone", sqlDataEntity.phone);
            cv.put("password", sqlDataEntity.password);
            cv.put("type", sqlDataEntity.type);
            cv.put("token", sqlDataEntity.token);
            // The entity's own time is ignored, so rows moved in by updateDBdata carry the moment
            // of the move rather than their earlier time.
            cv.put("time", System.currentTimeMillis());
            cv.put("md5password", sqlDataEntity.md5password);

            db.insert("user", null, cv);
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "insertAll error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads rows in the order the unsorted select returns them, builds entities, then reverses the
     * list so the row read last comes first. max caps how many rows are read, and -1 means no cap.
     * The cap applies to the rows read first: with rows A, B, C and max 2 the result is [B, A].
     */
    public static List<SqlDataEntity> getUserList(int max) {
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
            List<SqlDataEntity> list = new ArrayList<>();
            String sql = "select * from user";
            Cursor cursor = db.rawQuery(sql, null);
            // Counts rows read, not rows kept: i is raised before the type checks, so a skipped
            // row still uses up one place of max.
            int i = 0;
            while (cursor.moveToNext()) {
                // Example with max 3 and rows A (type "5", empty username), B, C, D: A, B and C
                // are read, A is skipped, D stops the loop, and the result is [C, B].
                if (i < max || max == -1) {
                    i++;
                    SqlDataEntity sqlDataEntity = new SqlDataEntity();
                    sqlDataEntity.username = cursor.getString(cursor.getColumnIndex("username"));
                    sqlDataEntity.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    sqlDataEntity.password = cursor.getString(cursor.getColumnIndex("password"));
                    sqlDataEntity.type = cursor.getString(cursor.getColumnIndex("type"));
                    sqlDataEntity.token = cursor.getString(cursor.getColumnIndex("token"));
                    sqlDataEntity.time = cursor.getString(cursor.getColumnIndex("time"));
                    sqlDataEntity.md5password = cursor.getString(cursor.getColumnIndex("md5password"));

                    // Types other than "0" and "1" are normalized; "18" marks a phone account kept in the username column
                    if (!"0".equals(sqlDataEntity.type) && !"1".equals(sqlDataEntity.type)) {
                        // Example: type "18" with username "x" becomes type "1" with phone "x" and
                        // username ""; any other type besides 0 and 1 keeps its username and
                        // becomes type "0".
                        if ("18".equals(sqlDataEntity.type)) {
                            if (!StringUtils.isEmpty(sqlDataEntity.username)) {
                                sqlDataEntity.type = "1";
                                sqlDataEntity.phone = sqlDataEntity.username;
                                sqlDataEntity.username = "";
                            } else {
                                // A type-18 row with no username has no usable name to move into
                                // phone, so it is left out.
                                continue;
                            }

                        } else {
                            if (!StringUtils.isEmpty(sqlDataEntity.username)) {
                                sqlDataEntity.type = "0";
                            } else {
                                continue;
                            }
                        }
                    }
                    BnLog.easyLog("UserInfoService", "get choseUser data:" + sqlDataEntity.getJson());
                    list.add(sqlDataEntity);
                } else {
                    break;
                }
            }

            // After the reverse, the row inserted or re-inserted last is at index 0.
            Collections.reverse(list);
            cursor.close();
            return list;
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "getUserList error: " + e.getMessage());
            e.printStackTrace();
        }
        // On any exception the partly built list is dropped and an empty list is returned.
        return new ArrayList<>();
    }

    /**
     * Returns the first row the unsorted select yields, exactly as stored and with no type
     * normalization, or null when the table is empty. Unlike most methods here it lets exceptions
     * reach the caller.
     */
    public static SqlDataEntity getFirstData() throws Exception {
        UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(mContext);
        SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
        String sql = "select * from user";
        Cursor cursor = db.rawQuery(sql, null);
        SqlDataEntity sqlDataEntity = null;
        if (cursor.moveToNext()) {
            sqlDataEntity = new SqlDataEntity();
            sqlDataEntity.username = cursor.getString(cursor.getColumnIndex("username"));
            sqlDataEntity.phone = cursor.getString(cursor.getColumnIndex("phone"));
            sqlDataEntity.password = cursor.getString(cursor.getColumnIndex("password"));
            sqlDataEntity.type = cursor.getString(cursor.getColumnIndex("type"));
            sqlDataEntity.token = cursor.getString(cursor.getColumnIndex("token"));
            sqlDataEntity.time = cursor.getString(cursor.getColumnIndex("time"));
            sqlDataEntity.md5password = cursor.getString(cursor.getColumnIndex("md5password"));
        }
        cursor.close();
        return sqlDataEntity;
    }

    /**
     * Returns the last row the unsorted select yields, which the delete-and-reinsert updates make
     * the most recently touched one, normalized as in getUserList. Returns null when the table is
     * empty, or when that last row has a type other than 0 or 1 and an empty username; earlier
     * rows are not tried in that case. Exceptions reach the caller.
     */
    public static SqlDataEntity getLastData() throws Exception {
        UserDatabaseHelper userDatabaseHelper = new UserDatabaseHelper(mContext);
        SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
        String sql = "select * from user";
        Cursor cursor = db.rawQuery(sql, null);
        SqlDataEntity sqlDataEntity = null;
        if (cursor.moveToLast()) {
            sqlDataEntity = new SqlDataEntity();
            sqlDataEntity.username = cursor.getString(cursor.getColumnIndex("username"));
            sqlDataEntity.phone = cursor.getString(cursor.getColumnIndex("phone"));
            sqlDataEntity.password = cursor.getString(cursor.getColumnIndex("password"));
            sqlDataEntity.type = cursor.getString(cursor.getColumnIndex("type"));
            sqlDataEntity.token = cursor.getString(cursor.getColumnIndex("token"));
            sqlDataEntity.time = cursor.getString(cursor.getColumnIndex("time"));
            sqlDataEntity.md5password = cursor.getString(cursor.getColumnIndex("md5password"));

            if (!"0".equals(sqlDataEntity.type) && !"1".equals(sqlDataEntity.type)) {
                if ("18".equals(sqlDataEntity.type)) {
                    if (!StringUtils.isEmpty(sqlDataEntity.username)) {
                        sqlDataEntity.type = "1";
                        sqlDataEntity.phone = sqlDataEntity.username;
                        sqlDataEntity.username = "";
                    } else {
                        cursor.close();
                        return null;
                    }

                } else {
                    if (!StringUtils.isEmpty(sqlDataEntity.username)) {
                        sqlDataEntity.type = "0";
                    } else {
                        cursor.close();
                        return null;
                    }
                }
            }
        }
        cursor.close();
        return sqlDataEntity;
    }

    /**
     * Type 0 deletes every row whose username equals condition and type 1 every row whose phone
     * equals it; any other type opens the database but deletes nothing.
     */
    public static void delete(String condition, int type) {
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            BnLog.easyLog("UserInfoService", "delete data:" + condition + "  type:" + type);
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
            switch (type) {
                case 0:
                    db.delete("user", "username" + "=?", new String[]{condition});
                    break;
                case 1:
                    db.delete("user", "phone" + "=?", new String[]{condition});
                    break;
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "delete error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * True when at least one row has exactly this username. Input that StringUtils.isEmpty reports
     * as empty returns false without opening the database, and any exception also gives false.
     */
    public static boolean isHaveUser(String userName) {
        if (StringUtils.isEmpty(userName)) return false;
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
            String sql = "select * from user where username=?";
            Cursor cursor = db.rawQuery(sql, new String[]{userName});
            boolean have;
            have = cursor != null && cursor.moveToFirst();
            cursor.close();
            return have;
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "isHaveUser error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same check as isHaveUser against the phone column.
     */
    public static boolean isHavePhone(String phone) {
        if (StringUtils.isEmpty(phone)) return false;
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
            String sql = "select * from user where phone=?";
            Cursor cursor = db.rawQuery(sql, new String[]{phone});
            boolean have;
            have = cursor != null && cursor.moveToFirst();
            cursor.close();
            return have;
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "isHavePhone error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }

    }

    /**
     * When two or more rows share this phone, deletes those among them whose username is the empty
     * string. Example: rows (P, "") and (P, "bob") give a count of 2, and only the first is
     * removed. If every row for P has username "", all of them go. A single row for P is always
     * kept.
     */
    public static void filterDataFromPhone(String phone) {
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();

            String sql = "select count(*) from user where phone=?";
            Cursor cursor = db.rawQuery(sql, new String[]{phone});
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            BnLog.easyLog("UserInfoService", "the native phone size is:" + count);
            if (count >= 2) {
                BnLog.easyLog("UserInfoService", "the native phone >= 2");
                userDatabaseHelper = new UserDatabaseHelper(mContext);
                db = userDatabaseHelper.getWritableDatabase();
                db.delete("user", "phone" + "=?" + " and " + "username" + "=?", new String[]{phone, ""});
            }
            cursor.close();
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "filtePhone error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stamps the rows with this username with the current time and, when type is not empty, the
     * new type. It then moves the first matching row to the end by copying it, deleting all rows
     * with that username and inserting the copy. Duplicates of a username therefore collapse into
     * one row. When nothing matches, the method returns before any delete.
     */
    public static void updateFromUsername(String username, String type) {
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("time", System.currentTimeMillis());
            if (!StringUtils.isEmpty(type)) {
                contentValues.put("type", type);
            }
            db.update("user", contentValues, "username" + "=?", new String[]{username});

            // Re-insert the row so that it becomes the newest entry
            ContentValues newCv = new ContentValues();

            // Read after the update so the copy carries the new time and type.
            Cursor cursor = db.rawQuery("select * from user where username=?", new String[]{username});
            if (!cursor.moveToNext()) {
                cursor.close();
                return;
            }
            newCv.put("username", cursor.getString(cursor.getColumnIndex("username")));
            newCv.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
            newCv.put("password", cursor.getString(cursor.getColumnIndex("password")));
            newCv.put("type", cursor.getString(cursor.getColumnIndex("type")));
            newCv.put("token", cursor.getString(cursor.getColumnIndex("token")));
            newCv.put("time", cursor.getString(cursor.getColumnIndex("time")));
            newCv.put("md5password", cursor.getString(cursor.getColumnIndex("md5password")));
            db.delete("user", "username" + "=?", new String[]{username});
            db.insert("user", null, newCv);
            cursor.close();

        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateFromUsername error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Replaces every row with the entity's username by one new row at the end. Only the username
     * is taken from the stored row; all other fields come from the entity, and time is set to now.
     */
    public static void updateFromUsername(SqlDataEntity sqlDataEntity) {
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            if (sqlDataEntity == null || StringUtils.isEmpty(sqlDataEntity.username)) return;
            BnLog.easyLog("UserInfoService", "update from username:" + sqlDataEntity.getJson());
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();

            ContentValues newCv = new ContentValues();

            Cursor cursor = db.rawQuery("select * from user where username=?", new String[]{sqlDataEntity.username});
            // The move is not checked: when no row has this username, the following getString
            // throws, the exception is logged, and nothing is deleted or inserted.
            cursor.moveToNext();
            newCv.put("username", cursor.getString(cursor.getColumnIndex("username")));
            newCv.put("phone", sqlDataEntity.phone);
            newCv.put("password", sqlDataEntity.password);
            newCv.put("type", sqlDataEntity.type);
            newCv.put("token", sqlDataEntity.token);
            newCv.put("time", System.currentTimeMillis());
            newCv.put("md5password", sqlDataEntity.md5password);
            // The delete runs before the insert; reversed, it would also remove the new row,
            // because the new row has the same username.
            db.delete("user", "username" + "=?", new String[]{sqlDataEntity.username});
            db.insert("user", null, newCv);
            cursor.close();

        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateFromUsername error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Mirrors updateFromUsername(SqlDataEntity) with phone as the key. The stored phone is kept
     * and every other field comes from the entity. When no row has this phone, the read throws and
     * the table is left unchanged.
     */
    public static void updateFromPhone(SqlDataEntity sqlDataEntity) {
        UserDatabaseHelper userDatabaseHelper = null;
        try {
            if (sqlDataEntity == null || StringUtils.isEmpty(sqlDataEntity.phone)) return;
            BnLog.easyLog("UserInfoService", "update from phone:" + sqlDataEntity.getJson());
            userDatabaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();

            ContentValues newCv = new ContentValues();

            Cursor cursor = db.rawQuery("select * from user where phone=?", new String[]{sqlDataEntity.phone});
            cursor.moveToNext();
            newCv.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
            newCv.put("username", sqlDataEntity.username);
            newCv.put("password", sqlDataEntity.password);
            newCv.put("type", sqlDataEntity.type);
            newCv.put("token", sqlDataEntity.token);
            newCv.put("time", System.currentTimeMillis());
            newCv.put("md5password", sqlDataEntity.md5password);
            db.delete("user", "phone" + "=?", new String[]{sqlDataEntity.phone});
            db.insert("user", null, newCv);
            cursor.close();

        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateFromPhone error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sets the token on every row with this username; time and position in the table stay as they
     * were. A username with no rows changes nothing.
     */
    public static void updateToken(String username, String token) {
        UserDatabaseHelper databaseHelper;
        try {
            databaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("token", token);
            database.update("user", contentValues, "username" + "=?", new String[]{username});
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateToken error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A non-empty phone is written to every row with this username. An empty phone clears the
     * column to "" and sets type "0", so readers treat those rows as username entries. Neither
     * branch changes time or row order.
     */
    public static void updataPhone(String name, String phone) {
        UserDatabaseHelper databaseHelper;
        try {
            databaseHelper = new UserDatabaseHelper(mContext);
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            if (!StringUtils.isEmpty(phone)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("phone", phone);
                database.update("user", contentValues, "username" + "=?", new String[]{name});
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("phone", "");
                contentValues.put("type", "0");
                database.update("user", contentValues, "username" + "=?", new String[]{name});
            }
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updataPhone error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Copies every row of the bn_game_user_info.db user table into this service's table through
     * insertAll, then deletes all source rows. Column mapping: name to username, tel to phone,
     * normalPass to password, status to type, pass to md5password. Type handling matches
     * getUserList. Rows it would skip are not copied, but the final delete still removes them.
     */
    public static void updateDBdata() {
        GameUserDatabaseHelper userDatabaseHelper = null;
        BnLog.easyLog("init", "update data to new db");
        try {
            userDatabaseHelper = new GameUserDatabaseHelper(mContext);
            // The first open of this helper runs its onCreate or onUpgrade, which is what makes
            // the tel column read below exist.
            SQLiteDatabase db = userDatabaseHelper.getWritableDatabase();
            String sql = "select * from user";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                SqlDataEntity sqlDataEntity = new SqlDataEntity();
                sqlDataEntity.username = cursor.getString(cursor.getColumnIndex("name"));
                sqlDataEntity.phone = cursor.getString(cursor.getColumnIndex("tel"));
                sqlDataEntity.password = cursor.getString(cursor.getColumnIndex("normalPass"));
                sqlDataEntity.type = cursor.getString(cursor.getColumnIndex("status"));
                Log.v("mmp", "sqlDataEntity.type: " + sqlDataEntity.type);
                if (!"0".equals(sqlDataEntity.type) && !"1".equals(sqlDataEntity.type)) {
                    if ("18".equals(sqlDataEntity.type)) {
                        if (!StringUtils.isEmpty(sqlDataEntity.username)) {
                            sqlDataEntity.type = "1";
                            sqlDataEntity.phone = sqlDataEntity.username;
                            sqlDataEntity.username = "";
                        } else {
                            continue;
                        }

                    } else {
                        if (!StringUtils.isEmpty(sqlDataEntity.username)) {
                            sqlDataEntity.type = "0";
                        } else {
                            continue;
                        }
                    }
                }
                // Only rows that pass the type checks reach this point, and insertAll replaces
                // this time with the current one.
                sqlDataEntity.time = cursor.getString(cursor.getColumnIndex("time"));
                sqlDataEntity.md5password = cursor.getString(cursor.getColumnIndex("pass"));

                BnLog.easyLog("UserInfoService", "move data:" + sqlDataEntity.getJson());
                // Each call opens its own UserDatabaseHelper. An entity with neither username nor
                // phone is dropped inside insertAll.
                insertAll(sqlDataEntity);
            }

            // Runs only after the loop ends. An exception during the copy skips it, so the source
            // rows stay, and a later call copies all of them again, including rows already
            // inserted.
            db.execSQL("delete from user");
            cursor.close();
        } catch (Exception e) {
            BnLog.easyErrorLog("UserInfoService", "updateDBdata error: " + e.getMessage());
            e.printStackTrace();
        }
    }


}
