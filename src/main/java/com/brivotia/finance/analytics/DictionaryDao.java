/*
 * Reads and writes dictionary option items and area records in the basic database. database()
 * fetches that database from the application on first use and caches it in a static field.
 * OptionItemDao maps a small integer type to a group code and filters t_option_item_info by it;
 * AreaInfoDao walks the area hierarchy by parent code. Inserts copy entity fields into
 * ContentValues and skip null entities.
 */
package com.brivotia.finance.analytics;

import android.content.ContentValues;
import android.database.Cursor;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.db.RowMapper;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.database.BasicDatabase;
import com.brivotia.finance.entity.AreaInfoEntity;
import com.brivotia.finance.entity.OptionItemEntity;

import java.util.List;

/**
 * 数据字典和地区信息的数据库读写
 */
public final class DictionaryDao {
	private static final String TAG = DictionaryDao.class.getSimpleName();
	private static BasicDatabase userDb = null;
	private static BasicDatabase database() {
		if(userDb == null) {
			userDb = TSFinanceApplication.getInstance().getBasicDatabase();
		}
		assert userDb != null;
		return userDb;
	}


	/**
	 *  数据字典管理,负责数据的数据库读取
	 */
	public static class OptionItemDao {

		/**
		 * Only types 0 to 6 are valid: for example 3 selects "marry", while 7 throws a
		 * RuntimeException before any query runs.
		 */
		private static String groupCodeForType(int type) {
			String optionGroupCode;
			switch (type) {
				case 0:
					optionGroupCode = "education";
					break;
				case 1:
					optionGroupCode = "comptype";
					break;
				case 2:
					optionGroupCode = "income";
					break;
				case 3:
					optionGroupCode = "marry";
					break;
				case 4:
					optionGroupCode = "workYear";
					break;
				case 5:
					optionGroupCode = "relation";
					break;
				case 6:
					optionGroupCode = "residence";
					break;

				default:
					throw new RuntimeException("invalide type");
			}
			return optionGroupCode;
		}

		public static List<OptionItemEntity> queryOptionItems(int type) {
			String sql = "SELECT _id,optionCode,optionValue,optionGroupCode,status FROM t_option_item_info WHERE optionGroupCode = ?";
			Logger.log("TAG", "SQL=" + sql);
			return database().queryList(sql, new RowMapper<OptionItemEntity>() {
				@Override
				public OptionItemEntity mapRow(Cursor c, int index) {
					OptionItemEntity item = new OptionItemEntity();
					// 遍历逻辑
					item.itemCode = c.getString(1);
					item.itemValue = c.getString(2);
					item.itemGroupCode = c.getString(3);
					return item;
				}
			}, groupCodeForType(type));
		}

		public static void insertOptionItemToDB(OptionItemEntity item) {
			if (null == item) {
				return;
			}
			ContentValues v = new ContentValues();
			v.put("optionCode", item.itemCode);
			v.put("optionValue", item.itemValue);
			v.put("optionGroupCode", item.itemGroupCode);
			// _id is not set, so the database assigns it.
			database().insert("t_option_item_info",v);
		}
	}
	/**
	 * 地区信息的数据库读写
	 */
	public static class AreaInfoDao {

		public static List<AreaInfoEntity> queryAreasByParent(String parentCode){
			// 省级地区没有上级编码（parentCode为null），null不能作为查询参数，按空字符串比较
			String sql = "SELECT _id,code,name,parentCode,status FROM t_national_area_info WHERE ifnull(parentCode,'') = ?";
			Logger.log("TAG", "SQL=" + sql);
			return database().queryList(sql, new RowMapper<AreaInfoEntity>() {
				@Override
				public AreaInfoEntity mapRow(Cursor c, int index) {
					AreaInfoEntity item = new AreaInfoEntity();
					// 遍历逻辑
					item.areaID = c.getInt(0);
					item.areaCode = c.getString(1);
					item.areaName = c.getString(2);
					item.areaParentCode = c.getString(3);
					return item;
				}
			},parentCode == null ? "" : parentCode);
		}
		public static void insertAreaInfoToDB(AreaInfoEntity areaInfo) {
			if (null == areaInfo) {
				return;
			}
			ContentValues v = new ContentValues();
			v.put("code", areaInfo.areaCode);
			v.put("name", areaInfo.areaName);
			v.put("parentCode", areaInfo.areaParentCode);
			database().insert("t_national_area_info",v);
		}

	}

}
