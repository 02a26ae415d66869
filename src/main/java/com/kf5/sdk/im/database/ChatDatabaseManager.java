/*
 * Shares one chat SQLite connection across all instances through static fields: construction opens
 * it, getDatabase reopens it after close, and release also drops the helper.
 */
package com.kf5.sdk.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.kf5.sdk.system.utils.HashUtil;
import com.kf5.sdk.system.utils.UserUtil;

public class ChatDatabaseManager {

    /**
     * Static, so the file name comes from the user id at first construction only.
     */
    private static DatabaseHelper dbHelper;
    private static SQLiteDatabase database;

    public ChatDatabaseManager(Context context) {
        init(context);
    }

    private void init(Context context) {
        // One database file per user, named from a hash of the user id
        if (dbHelper == null)
            dbHelper = new DatabaseHelper(context, HashUtil.hash("kf5_chat_" + UserUtil.getUserId()) + "v1.db");
        if (database == null) database = dbHelper.getWritableDatabase();
    }

    /**
     * Leaves dbHelper set, so a later getDatabase call reopens the same file.
     */
    public void close() {
        try {
            if (dbHelper != null) dbHelper.close();
            closeDatabase();
        } catch (Exception e) {

        }
    }


    private void openDatabase(boolean read) {
        if (dbHelper != null && database == null) {
            if (read) {
                database = dbHelper.getReadableDatabase();
            } else {
                database = dbHelper.getWritableDatabase();
            }
        }
    }

    protected final SQLiteDatabase getDatabase() {
        openDatabase(false);
        return database;
    }

    private void closeDatabase() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Clearing dbHelper lets the next constructor build a helper for the current user; until then
     * getDatabase returns null.
     */
    protected void release() {
        close();
        closeDatabase();
        dbHelper = null;
    }
}
