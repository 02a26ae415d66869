/*
 * Serves as the app-wide store for dictionary options, home banners and message read-state, all
 * held in static fields that every caller of the single instance shares. The option lookups share
 * one pattern: they read optionCache by the caller's type, and on a miss or an empty list they
 * query OptionItemDao with the remapped type and cache the result. Banner and service-fee data
 * come from HTTP requests whose callbacks push results back into a fragment, an activity or a
 * ServiceFeeCallback. Message read-state is kept in messageCache, keyed by message id, and
 * mirrored into the database through UserMessageDao.
 */
package com.brivotia.finance.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.analytics.DictionaryDao.OptionItemDao;
import com.brivotia.finance.analytics.UserMessageDao;
import com.brivotia.finance.entity.AppNotificationMessageItem;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.LocalUserMessageItem;
import com.brivotia.finance.entity.OptionItemEntity;
import com.brivotia.finance.entity.UserLoanFeeItemContainer;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类的作用是管理APP实例化期间的数据元素
 */
public final class AppDataManager {
    /**
     * Created lazily on the first getInstance call; all data lives in the static fields below, so
     * the instance only gives access to them.
     */
    private static AppDataManager instance;
    /**
     * Banner list from the last successful request; null or empty means a request is still needed.
     */
    private static ArrayList<HomePageBannerItem> bannerItems = null;
    /**
     * Keyed by the caller's option type (0 to 6), not by the remapped dictionary type, so
     * getOptionValues(1) is stored under key 1 even though it queries type 3.
     */
    private static final Map<Integer, List<OptionItemEntity>> optionCache = new HashMap<>();
    /**
     * Message id to local read-state record; it starts empty, is filled from the database by
     * updateUserMessageStatus, and is emptied by clearMessageCache.
     */
    private static Map<String, LocalUserMessageItem> messageCache = new HashMap<>();

    private AppDataManager() {

    }

    public static AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager();
        }
        return instance;
    }

    // Maps the option type to the type used by the dictionary query
    private int mapOptionType(int type) {
        // Only types 1, 2 and 3 change (1 to 3, 2 to 1, 3 to 2); 0, 4, 5 and 6 pass through
        // unchanged. Any other value throws, and because every cache fill calls this first, an
        // unknown type always throws and is never cached.
        switch (type) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 3;
                break;
            case 2:
                type = 1;
                break;
            case 3:
                type = 2;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 6:
                type = 6;
                break;
            default:
                throw new RuntimeException("invalid type");
        }
        return type;
    }

    /**
     * Returns the itemValue of each cached option in list order, or null rather than an empty
     * array when the dictionary has no items of this type.
     */
    public String[] getOptionValues(int type) {
        List<OptionItemEntity> list = optionCache.get(type);
        // An empty list counts as a miss, so a type with no dictionary rows is queried again on
        // every call.
        if (list == null || list.size() == 0) {
            list = OptionItemDao.queryOptionItems(mapOptionType(type));
            optionCache.put(type, list);
        }
        String[] values = null;
        if (list != null && list.size() > 0) {
            int count = list.size();
            values = new String[count];
            for (int i = 0; i < count; i++) {
                values[i] = list.get(i).itemValue;
            }
        }
        return values;
    }

    /**
     * Searches only the type 5 options and returns the first whose code matches ignoring case; a
     * null code matches nothing and gives null.
     */
    public OptionItemEntity findOptionByCode(String code) {
        List<OptionItemEntity> list = optionCache.get(5);
        if (list == null || list.size() == 0) {
            list = OptionItemDao.queryOptionItems(mapOptionType(5));
            optionCache.put(5, list);
        }
        if (list != null && list.size() > 0) {
            for (OptionItemEntity item : list) {
                if (item.itemCode.equalsIgnoreCase(code)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Keeps only the type 5 options allowed by the user's current marital status, and returns an
     * empty list rather than null when nothing matches.
     */
    public List<OptionItemEntity> getParentRelationOptions() {
        List<OptionItemEntity> list = optionCache.get(5);
        if (list == null || list.size() == 0) {
            list = OptionItemDao.queryOptionItems(mapOptionType(5));
            optionCache.put(5, list);
        }
        List<OptionItemEntity> resultList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int count = list.size();
            OptionItemEntity entity;
            for (int i = 0; i < count; i++) {
                entity = list.get(i);
                if (isParentRelationOption(entity)) {
                    resultList.add(entity);
                }
            }
        }
        return resultList;
    }

    /**
     * Picks the single relation code allowed for the stored marital status. For example
     * "MLMarriedNoSon" or "MLMarriedSon" keeps only the item coded MLSpouse, while every other
     * status, unknown ones included, keeps only MLParent.
     */
    private boolean isParentRelationOption(OptionItemEntity entity) {
        String marriageStatus = UserSessionStore.getMarriageStatus();
        boolean parentFlag = true;
        switch (marriageStatus) {
            case "MLUnmarried":
            case "MLDivorce":
            case "MLWidowed":
                parentFlag = "MLParent".equalsIgnoreCase(entity.itemCode);
                break;
            case "MLMarriedNoSon":
            case "MLMarriedSon":
                parentFlag = "MLSpouse".equalsIgnoreCase(entity.itemCode);
                break;
            case "MLMarriyOthers":
                parentFlag = "MLParent".equalsIgnoreCase(entity.itemCode);
                break;
            default://显示父母选项
                parentFlag = "MLParent".equalsIgnoreCase(entity.itemCode);
                break;
        }
        return parentFlag;
    }

    /**
     * Drops only the MLSpouse item; the marital status is read but plays no part in the result.
     */
    private boolean isNotSpouseOption(OptionItemEntity entity) {
        String marriageStatus = UserSessionStore.getMarriageStatus();
        return !"MLSpouse".equalsIgnoreCase(entity.itemCode);
    }

    /**
     * Returns every type 5 option except the spouse entry, in cache order, as a new list the
     * caller may change.
     */
    public List<OptionItemEntity> getNonSpouseOptions() {
        String marriageStatus = UserSessionStore.getMarriageStatus();
        List<OptionItemEntity> list = optionCache.get(5);
        if (list == null || list.size() == 0) {
            list = OptionItemDao.queryOptionItems(mapOptionType(5));
            optionCache.put(5, list);
        }
        List<OptionItemEntity> resultList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            int count = list.size();
            OptionItemEntity entity;
            for (int i = 0; i < count; i++) {
                entity = list.get(i);
                if (isNotSpouseOption(entity)) {
                    resultList.add(entity);
                }
            }
        }
        return resultList;
    }

    /**
     * Returns null for an index outside 0 to size minus 1 and for a type with no options; for
     * example, index 3 on a three-item list gives null.
     */
    public OptionItemEntity getOptionItem(int type, int index) {
        List<OptionItemEntity> list = optionCache.get(type);
        if (list == null || list.size() == 0) {
            list = OptionItemDao.queryOptionItems(mapOptionType(type));
            optionCache.put(type, list);
        }
        if (list != null && list.size() > 0) {
            int count = list.size();
            if (index >= 0 && index < count) {
                return list.get(index);
            }
        }
        return null;
    }

    /**
     * Gives the position of the first option whose code matches ignoring case. It returns -1 when
     * the code is null or empty, when the type has no options, or when nothing matches.
     */
    public int indexOfOptionCode(int type, String code) {
        if (!TextUtils.isEmpty(code)) {
            List<OptionItemEntity> list = optionCache.get(type);
            if (list == null || list.size() == 0) {
                list = OptionItemDao.queryOptionItems(mapOptionType(type));
                optionCache.put(type, list);
            }
            if (list != null && list.size() > 0) {
                int index = -1;
                int count = list.size();
                OptionItemEntity entity;
                for (int i = 0; i < count; i++) {
                    entity = list.get(i);
                    if (code.equalsIgnoreCase(entity.itemCode)) {
                        index = i;
                        break;
                    }
                }
                return index;
            }
        }
        return -1;
    }

    /**
     * When banners are not yet cached, the fragment is first given null and then the list once the
     * request returns. When they are cached, the list is delivered at once on the calling thread.
     */
    public void getHomePageBannerItems(final BaseFragment callback) {
        if ((bannerItems == null) || (bannerItems.size() == 0)) {
            if (callback != null) {
                callback.setBannerItemList(null);
            }
            HttpRequestManager.getInstance().postJson("https://api.lender.example/banner/find", null, new JsonResponseCallback<HomePageBannerItem>() {
                @Override
                public void onSuccess(HomePageBannerItem item) {
                    // A single-object reply is only logged: the callback is not called again and
                    // nothing is cached, so the fragment keeps the null it was given.
                    Logger.debug("testbanner", "获取数据成功,没有值");
                }

                @Override
                public void onListSuccess(ArrayList<HomePageBannerItem> objects, int recordCount) {
                    Logger.debug("testbanner", "获取数据成功，值是:" + objects.toString());
                    // Cached in a static field and shared by every later caller; an empty server
                    // list still counts as missing, so the next call requests it again.
                    bannerItems = objects;
                    if (callback != null) {
                        callback.setBannerItemList(objects);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, Exception e) {
                    // On failure the fragment keeps the null it was given earlier, and the next
                    // call retries because the cache is still empty.
                    Logger.debug("testbanner", "获取数据错误，错误信息是:" + errorMsg);
                }

                @SuppressWarnings({"unchecked"})
                @Override
                public Class getDataClass() {
                    return HomePageBannerItem.class;
                }
            });
        } else {
            if (callback != null) {
                callback.setBannerItemList(bannerItems);
            }
        }
    }

    /**
     * Marks one message read on the server by sending its id as a one-element "ids" array with
     * setAll 0. The response is ignored and messageCache is not touched; a missing or empty msgId
     * sends nothing.
     */
    public void updatUserMessageReadTag(AppNotificationMessageItem messageItem) {
        if ((messageItem != null) && !TextUtils.isEmpty(messageItem.msgId)) {
            try {
                JSONObject params = new JSONObject();
                JSONArray ids = new JSONArray();
                ids.put(messageItem.msgId);
                params.put("ids", ids);
                params.put("setAll", 0);

                HttpRequestManager.getInstance().postJson("https://api.lender.example/user/updateMessageStatus", params, new JsonResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onListSuccess(ArrayList list, int recordCount) {

                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, Exception e) {

                    }

                    @Override
                    public Class getDataClass() {
                        return String.class;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the local read status onto each server message and saves new, unseen ones to the
     * database as unread. Only messages with a non-empty msgId and control_read set take part; the
     * others keep whatever status they came with.
     */
    public void updateUserMessageStatus(ArrayList<AppNotificationMessageItem> messageList) {
        if ((messageList == null) || messageList.size() == 0) {
            return;
        }
        if ((messageCache == null) || (messageCache.size() <= 0)) {
            // Reloads from the database only when the cache is empty, so after clearMessageCache
            // the next call starts from the stored state.
            messageCache = UserMessageDao.UserMessageStatusQuery.queryMessageStatusMap();
        }
        // Worked once before the loop: with an empty cache every eligible message is new. For
        // example, a cache holding A with status 1 and a server list of A and B gives A status 1
        // and B status 0, and only B is inserted.
        final boolean modifyFlag = (messageCache != null) && (messageCache.size() > 0);

        List<LocalUserMessageItem> newLocalItemList = new ArrayList<>();
        String userCode = UserSessionStore.getUserCode();
        for (AppNotificationMessageItem serverItem : messageList) {
            if ((serverItem == null) || !StringUtils.isNotEmpty(serverItem.msgId)) {
                continue;
            }
            if (!serverItem.control_read) {
                continue;
            }
            if (modifyFlag) {
                if (messageCache.containsKey(serverItem.msgId)) {
                    // Keeps the locally known status, for example 1 after
                    // updateLocalUserMessageStatus, so a message already read stays read.
                    serverItem.status = messageCache.get(serverItem.msgId).status;
                } else {
                    serverItem.status = 0;
                    LocalUserMessageItem localItem = new LocalUserMessageItem();
                    localItem.messageId = serverItem.msgId;
                    localItem.messageType = serverItem.msgType;
                    localItem.userCode = userCode;
                    localItem.status = 0;
                    newLocalItemList.add(localItem);
                    if (messageCache != null) {
                        // Added to the cache as well, so a message id repeated later in the same
                        // list, or in the next call, counts as known.
                        messageCache.put(localItem.messageId, localItem);
                    }
                }
            } else {
                serverItem.status = 0;
                LocalUserMessageItem localItem = new LocalUserMessageItem();
                localItem.messageId = serverItem.msgId;
                localItem.messageType = serverItem.msgType;
                localItem.userCode = userCode;
                localItem.status = 0;
                newLocalItemList.add(localItem);
                if (messageCache != null) {
                    messageCache.put(localItem.messageId, localItem);
                }
            }
        }
        // Runs even when no new items were found, in which case the list is empty.
        UserMessageDao.UserMessageStatusQuery.insertLocalMessageItemsToDB(newLocalItemList);
    }

    /**
     * Marks a message read (status 1) by changing the cached record in place or creating one, then
     * writes that record to the database.
     */
    public void updateLocalUserMessageStatus(AppNotificationMessageItem messageItem) {
        if (messageItem != null) {
            if (TextUtils.isEmpty(messageItem.msgId)) {
                return;
            }

            LocalUserMessageItem localItem = null;
            if (messageCache != null) {
                if (messageCache.containsKey(messageItem.msgId)) {
                    localItem = messageCache.get(messageItem.msgId);
                    localItem.status = 1;
                } else {
                    localItem = new LocalUserMessageItem();
                    localItem.messageId = messageItem.msgId;
                    localItem.messageType = messageItem.msgType;
                    localItem.userCode = UserSessionStore.getUserCode();
                    localItem.status = 1;
                    messageCache.put(localItem.messageId, localItem);
                }
            }
            UserMessageDao.UserMessageStatusQuery.insertLocalMessageItemToDB(localItem);
        }
    }

    /**
     * Only empties the in-memory map; the database rows stay and are loaded back by the next
     * updateUserMessageStatus.
     */
    public void clearMessageCache() {
        if (messageCache != null) {
            messageCache.clear();
        }
    }

    /**
     * The digest flag chooses both the endpoint and which ServiceFeeCallback method receives the
     * result. The loading dialog shown here is dismissed on every response path.
     */
    public void requestServiceFee(final com.brivotia.android.lib.ui.BaseActivity activity, final boolean digest, final ServiceFeeCallback callback) {
        String url = digest ? "https://api.lender.example/apply/getServiceFeeDesc"
                : "https://api.lender.example/apply/getServiceFeeDetail";
        if (activity != null) {
            activity.showLoadingDialog();
        }
        HttpRequestManager.getInstance().postJson(url, null, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                }
                if (digest) {
                    if (callback != null) {
                        // Defaults to an empty string, so the callback gets "" when the reply has
                        // no "msg" key or reading it fails.
                        String result = "";
                        if (jsonObject != null && jsonObject.has("msg")) {
                            try {
                                result = jsonObject.getString("msg");
                            } catch (JSONException ignore) {
                            }
                        }
                        if (callback != null) {
                            callback.setDigestResult(result);
                        }
                    }
                } else {
                    UserLoanFeeItemContainer container = null;
                    try {
                        // Converts the org.json reply to a string and parses it again with
                        // fastjson into the container type; a null reply or a parse error gives
                        // null.
                        container = jsonObject != null ? JSON.parseObject(jsonObject.toString(), UserLoanFeeItemContainer.class) : null;
                    } catch (Exception ignore) {
                    }
                    if (callback != null) {
                        callback.setDetailedResult(container);
                    }
                }
            }

            @Override
            public void onListSuccess(ArrayList<JSONObject> jsonObjectArrayList, int recordCount) {
                // A list reply only closes the dialog, and the callback is not called.
                if (activity != null) {
                    activity.dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, Exception e) {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    // Falls back to the app's server-error text when the server sends no message.
                    // Without an activity nothing is shown, and the callback is not called.
                    String message = TextUtils.isEmpty(errorMsg) ? activity.getResources().getString(R.string.text_for_server_internal_error) : errorMsg;
                    ToastUtils.showToast(activity, message);
                }
            }

            @Override
            public Class getDataClass() {
                return JSONObject.class;
            }
        });
    }

    /**
     * Successful single-object replies call exactly one method here, chosen by the digest flag
     * passed to requestServiceFee.
     */
    public interface ServiceFeeCallback {
        void setDigestResult(String result);

        void setDetailedResult(UserLoanFeeItemContainer container);
    }
}
