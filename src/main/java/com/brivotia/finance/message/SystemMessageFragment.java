/*
 * Lists system-type messages with paging and pull-to-refresh. It also declares
 * UnreadCountListener, the callback through which this fragment (tab index 0) and
 * ActivityMessageFragment (tab index 1) report unread totals to their host. loadData posts the
 * type, a size of 10 and the page. onSuccess recomputes the unread total, reports it, then
 * replaces or extends messages depending on whether page is the first one. The pull handlers set
 * page before each load, and stopRefreshing rolls it back after a failed load. An item click
 * lowers the count, updates the read state through AppDataManager and hands the item to
 * ActivityNavigator.
 */
package com.brivotia.finance.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshBase;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshListView;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.NotificationAdapter;
import com.brivotia.finance.base.AppDataManager;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.analytics.UserMessageDao.UserMessageStatusQuery;
import com.brivotia.finance.entity.AppNotificationMessageItem;
import com.brivotia.finance.entity.AppNotificationMessageWrapper;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统消息类型的Fragment
 */

public class SystemMessageFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private static final String logTag = SystemMessageFragment.class.getSimpleName();

    /**
     * First page. Loading it clears the list before the new items are added, and page is never
     * rolled back below it.
     */
    private final int startPage = 1;
    private PullToRefreshListView refreshList = null;
    private ListView listView = null;
    /**
     * Checked for null again in ensureMessageList before the adapter receives it.
     */
    private List<AppNotificationMessageItem> messages = new ArrayList<>();
    /**
     * Created in bindViews over the same list object as messages, so both see the same items.
     */
    private NotificationAdapter adapter = null;

    /**
     * Stays null unless the host activity implements UnreadCountListener. Every use is
     * null-checked.
     */
    private UnreadCountListener listener = null;
    /**
     * Page sent in the next request. The pull handlers set it before loading, and stopRefreshing
     * steps it back after a failed load.
     */
    private int page = startPage;
    /**
     * The last computed unread total. A successful load resets it, and a click on an unread item
     * lowers it by one.
     */
    private int unreadCount = 0;

    @Override
    protected void bindViews(View contentLayout) {
        refreshList = findChildView(contentLayout, R.id.lst_system_message);
        listView = refreshList.getRefreshableView();
        ensureMessageList();
        adapter = new NotificationAdapter(getHostActivity(), messages);
        refreshList.setAdapter(adapter);
        refreshList.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);


        // The empty-state view uses the same layout as the activity tab, with the system message
        // icon and a no-messages prompt.
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        // There is no root, so the inflated view carries no layout params until the MATCH_PARENT
        // params are set below.
        View emptyListView = inflater.inflate(R.layout.view_list_content_empty, null);

        TextView txtEmptyContentPrompt = ViewUtils.findView(emptyListView, R.id.txt_empty_content_prompt);
        ImageView imgNoContentIcon = ViewUtils.findView(emptyListView, R.id.img_no_content_icon);
        txtEmptyContentPrompt.setText("暂时没有消息");
        imgNoContentIcon.setImageResource(R.mipmap.img_no_system_msg);
        emptyListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listView.getParent()).addView(emptyListView);
        // The view goes into the ListView's parent because an AdapterView rejects child views.
        // setEmptyView toggles it based on the adapter's item count.
        listView.setEmptyView(emptyListView);
    }

    private void ensureMessageList() {
        if (messages == null) {
            messages = new ArrayList<>();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is cast only after the instanceof check, so a host without the interface
        // simply receives no counts.
        if (context instanceof UnreadCountListener) {
            this.listener = (UnreadCountListener) context;
        }
    }

    @Override
    protected void loadData() {
        // The try block is there because JSONObject.put can throw JSONException.
        try{
            Logger.debug(logTag, "加载数据.....");
            JSONObject jsonObject = new JSONObject();
            // The system type, size 10 and page form the request body. The size of 10 matches the
            // full-page test in the callback.
            jsonObject.put("type", AppNotificationMessageItem.USER_MESSAGE_TYPE_SYSTEM);
            jsonObject.put("size", 10);
            jsonObject.put("page", page);
            showLoading();
            HttpRequestManager.getInstance().postJson("https://api.loan-service.example/user/getUserMessage",
                    jsonObject, new JsonResponseCallback<AppNotificationMessageWrapper>() {
                        @Override
                        public Class getDataClass() {
                            return AppNotificationMessageWrapper.class;
                        }

                        @Override
                        public void onSuccess(AppNotificationMessageWrapper result) {
                            int messageCount = 0;
                            hideLoading();
                            // true leaves page unchanged, because this load succeeded.
                            stopRefreshing(true);
                            if (result != null) {
                                unreadCount = result.mewMessageCount;
                                AppDataManager.getInstance().updateUserMessageStatus(result.messageItems);
                                // The server's mewMessageCount is combined with the local unread
                                // count for the system type. For example, 4 and 1 give 5, which is
                                // reported under tab 0.
                                unreadCount = unreadCount + UserMessageStatusQuery.countUnreadMessages(AppNotificationMessageItem.USER_MESSAGE_TYPE_SYSTEM);
                                if (listener != null) {
                                    listener.onUnreadCountChanged(0, unreadCount);
                                }
                                if (result.messageItems != null && result.messageItems.size() > 0) {
                                    messageCount = result.messageItems.size();
                                    if (messages == null) {
                                        messages = new ArrayList<>();
                                    }
                                    // The first page replaces the list. Pages 2 and later are
                                    // appended, so pulling up twice in a row shows 30 items when
                                    // each page is full.
                                    if (page == startPage) {
                                        messages.clear();
                                    }
                                    messages.addAll(result.messageItems);
                                    adapter.setDataList(messages);
                                    adapter.notifyDataSetChanged();
                                } else if (page == startPage && messages != null) {
                                    // An empty first page leaves no earlier message on show.
                                    messages.clear();
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            // Exactly 10 items means another page may exist, so pull-up is
                            // enabled. Fewer items, or a null result with messageCount still 0,
                            // leaves only pull-down.
                            if (messageCount >= 10) {
                                refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            if (page == startPage && messageCount <= 0) {
                                refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }

                        @Override
                        public void onListSuccess(ArrayList<AppNotificationMessageWrapper> result, int tag) {
                            // Only the loading indicator is hidden. The list and page are not
                            // touched by a list-shaped response.
                            hideLoading();

                        }

                        @Override
                        public void onFailure(int errorCode, String message, Exception e) {
                            hideLoading();
                            // false lets stopRefreshing undo the increment from a failed pull-up.
                            stopRefreshing(false);
                        }
                    });
        }catch (Exception ignored){

        }

    }

    /**
     * After a failed load past the first page, page drops by one so that the same page is
     * requested again. For example, a failure on page 2 returns to 1. The refresh gesture is
     * always completed.
     */
    private void stopRefreshing(boolean isWriteTimesTamp) {
        if (!isWriteTimesTamp && page > startPage) {
            page--;
        }
        refreshList.onRefreshComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_system_message_list;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to the first page makes the callback clear the list before adding items.
        page = startPage;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The incremented page is undone by stopRefreshing if this load fails.
        page++;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header views shift adapter positions, so their count is removed before indexing
        // messages.
        int localPos = position - listView.getHeaderViewsCount();
        AppNotificationMessageItem item = messages.get(localPos);
        if(item != null){
            // Only an unread message lowers the count. The local count is replaced by server plus
            // local count on the next load.
            if (item.status != 1) {
                unreadCount--;
            }
            if(listener != null){
                listener.onUnreadCountChanged(0, unreadCount);
            }
            // When control_read is false the read tag is sent through updatUserMessageReadTag.
            // Otherwise only updateLocalUserMessageStatus is called.
            if(!item.control_read){
                AppDataManager.getInstance().updatUserMessageReadTag(item);
            }else{
                AppDataManager.getInstance().updateLocalUserMessageStatus(item);
            }
            if(adapter != null){
                // Status 1 is the value the decrement check treats as read, so the same item never
                // lowers the count twice.
                item.status = 1;
                adapter.notifyDataSetChanged();
            }
            // Navigation comes last, after the count, read state and row are updated.
            ActivityNavigator.handleNotificationJump(getHostActivity(), item, false);
        }
    }
    /**
     * 未读消息个数改变的监听器
     */
    public interface UnreadCountListener{
        /**
         * 未读消息个数改变
         * @param tabIndex 消息的Tab位置下标
         * @param unreadCount 未读消息个数
         */
        void onUnreadCountChanged(int tabIndex, int unreadCount);
    }
}
