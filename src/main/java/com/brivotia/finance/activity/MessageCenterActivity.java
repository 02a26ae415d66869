/*
 * Lists system messages in a pull-to-refresh ListView. initViews builds the adapter over
 * messageList, adds an inflated empty-state view and registers this activity as the refresh
 * listener. loadData posts a JSON request through HttpRequestManager; on a list result it swaps
 * the adapter's data and redraws. Pulling down reruns loadData, and each callback dismisses the
 * loading dialog and ends the refresh state.
 */
package com.brivotia.finance.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshBase;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshListView;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.SystemMessageAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.SystemMessageEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.receiver.BroadcastSender;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 消息中心下拉刷新 ListView 封装组件
     */
    private PullToRefreshListView refreshLayout = null;

    /**
     * ListView 控件
     */
    private ListView listView;

    /**
     * ListView 适配器
     */
    private SystemMessageAdapter messageAdapter = null;

    /**
     * 系统消息列表
     */
    private List<SystemMessageEntity> messageList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_message_center_title_label);
    }

    @Override
    protected void initViews() {
        initTitleBar();

        refreshLayout = findViewCompat(R.id.lst_message_center);
        listView = refreshLayout.getRefreshableView();
        // The adapter starts on the empty list; later results are handed over through setDataList
        // rather than by filling this list.
        messageAdapter = new SystemMessageAdapter(this, messageList);
        refreshLayout.setAdapter(messageAdapter);

        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_list_content_empty, null);
        TextView emptyContentPromptView = ViewUtils.findView(emptyView, R.id.txt_empty_content_prompt);
        ImageView noConentIconView = ViewUtils.findView(emptyView, R.id.img_no_content_icon);
        emptyContentPromptView.setText("暂时没有消息");
        noConentIconView.setImageResource(R.mipmap.img_no_system_msg);

        // The empty view is added to the ListView's parent because setEmptyView only toggles
        // visibility; the view must already be in the layout to appear when the adapter has no
        // rows.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        refreshLayout.setOnRefreshListener(this);

        // The broadcast is sent from initViews, whether or not the message request later succeeds.
        BroadcastSender.sendSysMessageBroadcast();
    }

    @Override
    protected void loadData() {
        showLoadingDialog();
        // The request is posted with a null body; each callback below dismisses the loading dialog
        // and stops the refresh indicator.
        HttpRequestManager.getInstance().postJson("https://api.lendingapp.example/user/queryMessage", null, new JsonResponseCallback<SystemMessageEntity>() {

            @Override
            public Class getDataClass() {
                return SystemMessageEntity.class;
            }

            // A single-object response carries no list, so the displayed messages stay unchanged.
            @Override
            public void onSuccess(SystemMessageEntity response) {
                dismissLoadingDialog();
                finishRefreshing(true);
            }

            @Override
            public void onListSuccess(ArrayList<SystemMessageEntity> response, int totalCount) {
                dismissLoadingDialog();
                finishRefreshing(true);
                // A null list keeps the previous messages on screen. A non-null list replaces
                // them, even when it is empty, which lets the empty view appear.
                if (response != null) {
                    messageList = response;
                    if (messageAdapter != null) {
                        messageAdapter.setDataList(messageList);
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Exception e) {
                dismissLoadingDialog();
                // Falls back to the generic server-error text when the server message is null or
                // empty.
                msg = TextUtils.isEmpty(msg) ? getResources().getString(R.string.text_for_server_internal_error) : msg;
                ToastUtils.showToast(MessageCenterActivity.this, msg);
                finishRefreshing(false);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    /**
     * Pulling up does nothing; only pulling down reloads.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 结束ListView的刷新状态
     */
    private void finishRefreshing(boolean success) {
        // The success flag is ignored, so the indicator stops the same way after success or
        // failure.
        refreshLayout.onRefreshComplete();
    }


}
