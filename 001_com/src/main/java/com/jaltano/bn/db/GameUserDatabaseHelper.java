/*
 * Opens the SQLite file bn_game_user_info.db at schema version 2 and defines its one user table of
 * text columns. A new file gets the tel column from onCreate, and a file at version 1 gets it from
 * onUpgrade, so both paths end with the same columns.
 */
package com.jaltano.bn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class GameUserDatabaseHelper extends SQLiteOpenHelper {
    private static int databaseVersion = 2;
    private static String databaseName = "bn_game_user_info.db";

    public GameUserDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The tel column is added here only while databaseVersion equals 2; with any other value
        // the new table would be created without it.
        db.execSQL("CREATE TABLE " + "user" + "( " + "id" + " varchar(100) NULL" + ", " + "name" + " varchar(100) NULL" + ", " + "pass" + " varchar(100) NULL" + ", " + "status" + " VARCHAR(100) NULL" + ", " + "time" + " VARCHAR(100) NULL" + ", " + "normalPass" + " VARCHAR(100) NULL" + ", " + "reserved1" + " VARCHAR(100) NULL" + ", " + "reserved2" + " VARCHAR(100) NULL" + ", " + "reserved3" + " VARCHAR(100) NULL " + (databaseVersion == 2 ? (", " + "tel" + " VARCHAR(100) NULL") : "") + ")");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 added the phone column
        if (newVersion >= 2 && oldVersion < 2) {
            try {
                db.execSQL("ALTER TABLE " + "user" + " ADD COLUMN " + "tel" + " varchar(100) NULL");
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }
}
