/*
 * Adds query and write helpers to SQLiteOpenHelper. Queries run raw SQL on the readable database
 * and map each row through a RowMapper. Writes go to the writable database, and transactions are
 * driven by three calls in the order begin, mark successful, end.
 */
package com.brivotia.android.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite数据库的公共读写方法，子类在onCreate中建表
 */
public abstract class BaseDatabase extends SQLiteOpenHelper {

    protected BaseDatabase(Context context, String name, int version) {
        // null selects the default cursor factory.
        super(context, name, null, version);
    }

    public <T> List<T> queryList(String sql, RowMapper<T> mapper, String... args) {
        List<T> result = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                // The mapper receives the cursor already on the row plus its zero-based position,
                // and the finally block closes the cursor even if mapping throws.
                result.add(mapper.mapRow(cursor, cursor.getPosition()));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * @return 第一行第一列的值，没有结果时为0
     */
    public int queryCount(String sql, String... args) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            // Reads column 0 of the first row as an int, e.g. the result of SELECT COUNT(*).
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long insert(String table, ContentValues values) {
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where, String... args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * If setTransactionSuccessful was not called after beginTransaction, the work is rolled back
     * here.
     */
    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }
}
