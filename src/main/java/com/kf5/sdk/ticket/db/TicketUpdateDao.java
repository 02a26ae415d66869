/*
 * Keeps one row per ticket id in a local SQLite table, holding the last comment id seen and a read
 * flag. open must be called once before the query, insert or update methods, which use the
 * database it stores. queryById returns null for an unknown id, so callers use insert for a new
 * ticket and updateDataByID for a known one.
 */
package com.kf5.sdk.ticket.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kf5.sdk.ticket.model.TicketUpdate;

/**
 * 功能介绍：本地保存每个工单已看到的最后一条回复id
 */
public class TicketUpdateDao extends SQLiteOpenHelper {

    private static final String TABLE = "ticket_update";
    private SQLiteDatabase db;

    public TicketUpdateDao(Context context) {
        // Opens the database file kf5_ticket.db at version 1; onCreate builds the table the first
        // time the database is opened.
        super(context, "kf5_ticket.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, last_comment_id TEXT, read INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public TicketUpdate queryById(String id) {
        Cursor cursor = db.rawQuery("SELECT last_comment_id, read FROM " + TABLE + " WHERE id = ?", new String[]{id});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            TicketUpdate update = new TicketUpdate();
            update.setId(id);
            update.setLastCommentId(cursor.getString(0));
            // values stores the flag as 1 or 0, so only 1 reads as read.
            update.setRead(cursor.getInt(1) == 1);
            return update;
        } finally {
            cursor.close();
        }
    }

    public void insert(TicketUpdate update) {
        // id is the primary key, so inserting an existing id fails: SQLiteDatabase.insert returns
        // -1 instead of throwing, and the old row stays.
        db.insert(TABLE, null, values(update));
    }

    public void updateDataByID(TicketUpdate update) {
        // Changes nothing when no row has this id.
        db.update(TABLE, values(update), "id = ?", new String[]{update.getId()});
    }

    private static ContentValues values(TicketUpdate update) {
        ContentValues values = new ContentValues();
        values.put("id", update.getId());
        values.put("last_comment_id", update.getLastCommentId());
        values.put("read", update.isRead() ? 1 : 0);
        return values;
    }
}
