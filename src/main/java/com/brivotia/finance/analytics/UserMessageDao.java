/*
 * Tracks message read status per user in the business database, which database() fetches from the
 * application on first use and caches. Every query is scoped to the current session's user code.
 * countUnreadMessages counts rows whose status is not 1, and queryMessageStatusMap indexes the
 * user's rows by messageId. The insert methods keep one row per user and messageId pair, updating
 * it or adding it.
 */
package com.brivotia.finance.analytics;

import android.content.ContentValues;
import android.database.Cursor;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.android.lib.db.RowMapper;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.database.BusinessDatabase;
import com.brivotia.finance.entity.LocalUserMessageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户消息状态的数据库读写
 */
public final class UserMessageDao {
	private static final String TAG = UserMessageDao.class.getSimpleName();
	private static BusinessDatabase userDb = null;
	private static BusinessDatabase database() {
		if(userDb == null) {
			userDb = TSFinanceApplication.getInstance().getBusinessDatabase();
		}
		assert userDb != null;
		return userDb;
	}

	public static class UserMessageStatusQuery {

		/**
		 * Type 1 or 2 restricts the count to that message type, and any other value counts all
		 * types; rows with status 1 are excluded in every case.
		 */
		public static int countUnreadMessages(int type) {
			String sql = "";
			switch (type) {
				case 1:
					sql = "SELECT COUNT(*) FROM t_user_message_status_info WHERE userCode = ? AND messageType = 1 AND status <>1";
					break;
				case 2:
					sql = "SELECT COUNT(*) FROM t_user_message_status_info WHERE userCode = ? AND messageType = 2 AND status <>1";
					break;

				default:
					sql = "SELECT COUNT(*) FROM t_user_message_status_info WHERE userCode = ? AND status <>1";
					break;
			}
			if (StringUtils.isNotEmpty(sql)) {
				// String.valueOf turns a null user code into the text "null", so the query still
				// receives a non-null argument.
				return database().queryCount(sql,String.valueOf(UserSessionStore.getUserCode()));
			}
			return 0;
		}

		public static Map<String,LocalUserMessageItem> queryMessageStatusMap() {
			Map<String,LocalUserMessageItem> result = new HashMap<String, LocalUserMessageItem>();
			String sql = "SELECT _id,messageId,messageType,userCode,status FROM t_user_message_status_info WHERE userCode = ?";
			List<LocalUserMessageItem> items =  database().queryList(sql, new RowMapper<LocalUserMessageItem>() {
				@Override
				public LocalUserMessageItem mapRow(Cursor c, int index) {
					LocalUserMessageItem  item = new LocalUserMessageItem();
					item.id = c.getInt(0);
					item.messageId = c.getString(1);
					item.messageType = c.getInt(2);
					item.userCode = c.getString(3);
					item.status = c.getInt(4);
					return item;
				}
			},UserSessionStore.getUserCode());

			if ((null!= items) && (items.size() > 0)) {
				for (LocalUserMessageItem item:items) {
					// Rows with an empty messageId are dropped; if two rows share a messageId, the
					// later one in the list replaces the earlier.
					if ((item!=null) && StringUtils.isNotEmpty(item.messageId)) {
						result.put(item.messageId,item);
					}
				}
			}
			return result;
		}

		/**
		 * 批量插入，在一个事务中执行
		 */
		public static void insertLocalMessageItemsToDB(List<LocalUserMessageItem> items) {
			if (null == items || items.size() <= 0) {
				return;
			}
			try {
				// One transaction wraps all inserts; if any insert throws,
				// setTransactionSuccessful is skipped, endTransaction rolls back the whole batch
				// and the exception is swallowed.
				database().beginTransaction();
				for(LocalUserMessageItem item:items) {
					insertLocalMessageItemToDB(item);
				}
				database().setTransactionSuccessful();
			} catch (Exception e) {
			} finally{
				database().endTransaction();
			}
		}

		public static void insertLocalMessageItemToDB(LocalUserMessageItem item) {
			if (null == item) {
				return;
			}
			String currentUserCode = UserSessionStore.getUserCode();
			// Check-then-write keeps one row per user and messageId: an existing row gets its type
			// and status updated, otherwise a new row is inserted.
			int nums = database().queryCount("SELECT COUNT(*) FROM t_user_message_status_info WHERE userCode = ? AND messageId = ? ",
					currentUserCode,item.messageId);
			ContentValues v = new ContentValues();
			if (nums > 0) {
				v.put("messageType",item.messageType);
				v.put("status",item.status);
				database().update("t_user_message_status_info",v,
						"userCode = ? AND messageId = ? ",
						currentUserCode,item.messageId);
			}else{
				v.put("messageId", item.messageId);
				v.put("messageType", item.messageType);
				v.put("userCode", item.userCode);
				v.put("status", item.status);
				database().insert("t_user_message_status_info",v);
			}
		}
   }



}
