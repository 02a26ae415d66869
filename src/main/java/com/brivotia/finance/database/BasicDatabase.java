/*
 * Creates the local SQLite database that holds two lookup tables, an option dictionary and a small
 * area tree, and fills both from the static arrays when the database is first created. The
 * constructor hands a file name and schema version 1 to BaseDatabase. onCreate builds both tables,
 * then inserts every array row in array order, so the autoincrement _id values follow the order of
 * the lists above.
 */
package com.brivotia.finance.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivotia.android.lib.db.BaseDatabase;

/**
 * 基础数据库：数据字典和全国地区信息
 */
public class BasicDatabase extends BaseDatabase {

    /**
     * 数据字典：分组、编码、显示文字，按列表中的顺序显示
     */
    private static final String[][] OPTION_ITEMS = {
            {"education", "EDUDoctor", "博士"},
            {"education", "EDUMaster", "硕士"},
            {"education", "EDUBachelor", "本科"},
            {"education", "EDUCollege", "大专"},
            {"education", "EDUHighSchool", "高中/中专"},
            {"education", "EDUJuniorSchool", "初中及以下"},
            {"marry", "MLUnmarried", "未婚"},
            {"marry", "MLMarriedNoSon", "已婚无子女"},
            {"marry", "MLMarriedSon", "已婚有子女"},
            {"marry", "MLDivorce", "离异"},
            {"marry", "MLWidowed", "丧偶"},
            {"marry", "MLMarriyOthers", "其他"},
            {"comptype", "CTGovernment", "机关事业单位"},
            {"comptype", "CTStateOwned", "国有企业"},
            {"comptype", "CTForeign", "外资企业"},
            {"comptype", "CTPrivate", "民营企业"},
            {"comptype", "CTSelfEmployed", "个体工商户"},
            {"comptype", "CTOthers", "其他"},
            {"income", "MI2000", "2000元以下"},
            {"income", "MI2000To5000", "2000-5000元"},
            {"income", "MI5000To8000", "5000-8000元"},
            {"income", "MI8000To15000", "8000-15000元"},
            {"income", "MI15000", "15000元以上"},
            {"workYear", "WYLessThan1", "1年以下"},
            {"workYear", "WY1To3", "1-3年"},
            {"workYear", "WY3To5", "3-5年"},
            {"workYear", "WYMoreThan5", "5年以上"},
            {"residence", "RCOwnHouse", "自有住房"},
            {"residence", "RCMortgage", "按揭购房"},
            {"residence", "RCRent", "租房"},
            {"residence", "RCWithRelatives", "与亲属同住"},
            {"residence", "RCDormitory", "单位宿舍"},
            {"relation", "MLParent", "父母"},
            {"relation", "MLSpouse", "配偶"},
            {"relation", "MLSibling", "兄弟姐妹"},
            {"relation", "MLFriend", "朋友"},
            {"relation", "MLColleague", "同事"},
    };

    /**
     * 地区：编码、名称、上级编码（省级没有上级）
     */
    private static final String[][] AREAS = {
            {"110000", "北京市", null},
            {"310000", "上海市", null},
            {"440000", "广东省", null},
            {"110100", "北京市", "110000"},
            {"310100", "上海市", "310000"},
            {"440100", "广州市", "440000"},
            {"440300", "深圳市", "440000"},
            {"110101", "东城区", "110100"},
            {"110105", "朝阳区", "110100"},
            {"310101", "黄浦区", "310100"},
            {"310115", "浦东新区", "310100"},
            {"440106", "天河区", "440100"},
            {"440305", "南山区", "440300"},
    };

    /**
     * Names the database file and sets schema version 1; both go to BaseDatabase unchanged.
     */
    public BasicDatabase(Context context) {
        super(context, "tsfinance_basic.db", 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status is never set by the inserts below, so every seeded row starts with the default 0.
        db.execSQL("CREATE TABLE t_option_item_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, optionCode TEXT, optionValue TEXT, optionGroupCode TEXT, status INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE t_national_area_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT, name TEXT, parentCode TEXT, status INTEGER DEFAULT 0)");
        for (String[] option : OPTION_ITEMS) {
            // Each row binds its three strings to the three placeholders in turn, and the column
            // list is written in the array's order (group, code, text) rather than the table's
            // declared order; e.g. {"education", "EDUDoctor", "博士"} gives optionGroupCode
            // education, optionCode EDUDoctor and optionValue 博士.
            db.execSQL("INSERT INTO t_option_item_info (optionGroupCode, optionCode, optionValue) VALUES (?, ?, ?)", option);
        }
        for (String[] area : AREAS) {
            // Province rows bind a null parentCode, stored as SQL NULL. Rows are listed as
            // provinces, then cities, then districts, so each parentCode names a code inserted
            // earlier; e.g. 440305 南山区 points to 440300 深圳市, which points to 440000 广东省.
            db.execSQL("INSERT INTO t_national_area_info (code, name, parentCode) VALUES (?, ?, ?)", area);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
