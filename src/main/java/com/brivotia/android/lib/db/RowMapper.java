/*
 * Converts the cursor's current row into one object for BaseDatabase.queryList.
 */
package com.brivotia.android.lib.db;

import android.database.Cursor;

/**
 * 把查询结果的一行转换为实体
 */
public interface RowMapper<T> {
    T mapRow(Cursor c, int index);
}
