/*
 * Creates a separate SQLite database file whose one table keeps per-user message status rows; it
 * is built on first creation at schema version 1.
 */
package com.brivotia.finance.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivotia.android.lib.db.BaseDatabase;

/**
 * 业务数据库：用户消息的本地已读状态
 */
public class BusinessDatabase extends BaseDatabase {

    public BusinessDatabase(Context context) {
        super(context, "tsfinance_business.db", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A row inserted without a status value gets 0 from the column default.
        db.execSQL("CREATE TABLE t_user_message_status_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageId TEXT, messageType INTEGER, userCode TEXT, status INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
