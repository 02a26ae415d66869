package com.brivotia.finance.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivotia.android.lib.db.BaseDatabase;

/**
 * 基础数据库：数据字典和全国地区信息
 */
public class BasicDatabase extends BaseDatabase {

    public BasicDatabase(Context context) {
        super(context, "tsfinance_basic.db", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE t_option_item_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, optionCode TEXT, optionValue TEXT, optionGroupCode TEXT, status INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE t_national_area_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, parentCode TEXT, status INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
