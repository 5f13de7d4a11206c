/*
 * Opens the SQLite file bn_database3x.db at schema version 1 with one user table of eight text
 * columns, which UserInfoService reads and writes by name. The columns carry no key or unique
 * constraint, so the same username or phone can be stored in several rows.
 */
package com.jaltano.bn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class UserDatabaseHelper extends SQLiteOpenHelper {
    private static int databaseVersion = 1;
    private static String databaseName = "bn_database3x.db";

    public UserDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + "user" + "( " + "id" + " varchar(100) " + ", " + "username" + " varchar(100) " + ", " + "phone" + " varchar(100) " + ", " + "password" + " VARCHAR(100) " + ", " + "type" + " VARCHAR(100) " + ", " + "token" + " VARCHAR(100) " + ", " + "time" + " VARCHAR(100) " + ", " + "md5password" + " VARCHAR(100)" + ")");
    }

    /**
     * Empty, so raising databaseVersion alone leaves an existing table exactly as it is.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
