/*
 * Shows the comments of one feedback ticket in a pull-to-refresh list, fetched 30 per page.
 * initData reads the ticket from the intent extra "extra_user_ticket_item", and loadData sends
 * that ticket's id, so the extra has to be set before data loads. Pull-down, pull-up and a refresh
 * result from the editor each set pageIndex and call loadData. The response callback then clears
 * or appends to the comments list, which the adapter shares, and picks the refresh mode from
 * next_page. finishLoading ends the refresh animation and steps pageIndex back when a later page
 * fails.
 */
package com.brivotia.finance.activity.helpcenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.TypeReference;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshBase;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshListView;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.TicketCommentAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.kfentity.KFTicketComment;
import com.brivotia.finance.entity.kfentity.KFTicketDetailItem;
import com.brivotia.finance.entity.kfentity.KFUserTicketItem;
import com.brivotia.finance.httpclient.ApiClient;
import com.brivotia.finance.httpclient.kfclient.callback.JsonResponseCallback;
import com.brivotia.finance.httpclient.kfclient.entity.HttpResult;
import com.brivotia.finance.utils.PageNavigator;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description： 问题详情界面
 */
public class UserFeebackDetailActivity extends BaseActivity implements View
        .OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Page numbers start at 1, and a request for this page replaces the list instead of appending
     * to it.
     */
    private final int firstPage = 1;
    private PullToRefreshListView refreshListView; // 下拉刷新评论控件
    private LinearLayout answerContainer = null; // "追加留言"按钮的垂直布局，其onClick事件绑定的是“追加留言事件”
    private KFUserTicketItem ticketItem; // 问题实体
    private ListView listView;
    /**
     * Read by loadData and by the success callback. The pull handlers and onActivityResult set it
     * before each request, and finishLoading lowers it after a failed later page.
     */
    private int pageIndex = 1; // 列表数据所在页的索引号
    private TicketCommentAdapter commentAdapter; // 本界面的公用的适配器
    /**
     * This is the same list instance passed to the adapter, so clearing or appending here changes
     * what the adapter shows once it is notified.
     */
    private List<KFTicketComment> comments; // 本界面的公用的数据容器: 评论

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 由intent中获取传递过来的 问题
        ticketItem = (KFUserTicketItem) getIntent().getSerializableExtra("extra_user_ticket_item");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_feedback_detail;
    }

    @Override
    protected String getPageTitle() {
        return "反馈详情";
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 返回按钮 和 页眉标题
        initTitleBar();

        // 下拉刷新控件
        refreshListView = findViewCompat(R.id.lst_user_feedback_comments);
        listView = refreshListView.getRefreshableView();

        // 初始化本界面的公用的数据容器：评论
        comments = new ArrayList<>();

        // 初始化列表的数据适配器
        commentAdapter = new TicketCommentAdapter(this, comments);
        refreshListView.setAdapter(commentAdapter);

        // 页脚 “追加”按钮容器
        answerContainer = findViewCompat(R.id.ll_for_answer_ticket_container);

        // 设置 下拉刷新控件 的“更新数据”的接口回调
        refreshListView.setOnRefreshListener(this);

        // 设置 "我要追加"按钮 的“点击事件”监听器
        answerContainer.setOnClickListener(this);

        // 页 脚：问题状态为3或4时隐藏留言按钮
        if (ticketItem == null || !(ticketItem.status == 3 || ticketItem.status == 4)) {
            // The footer shows when no ticket was passed or when its status is anything other than
            // 3 or 4; status 2 shows it and status 4 hides it.
            answerContainer.setVisibility(View.VISIBLE);
        } else {
            answerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
        // The query sends the current page, a page size of 30 and the ticket id; with pageIndex 2
        // the server is asked for comments 31 to 60.
        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(pageIndex));
        map.put("per_page", String.valueOf(30));

        // 设置参数： 问题的Id
        map.put("ticket_id", String.valueOf(ticketItem.id));

        // 显示 加载效果
        showLoadingDialog();

        // Both callback branches close the dialog shown above and call finishLoading, so neither
        // the spinner nor the refresh animation is left running.
        ApiClient.getInstance().request("https://helpdesk.example/sdkmobilev2/requests/comments", map,
                new JsonResponseCallback<KFTicketDetailItem>() {
                    @Override
                    protected TypeReference<?> getTypeReference() {
                        // The anonymous subclass keeps the full generic type, so the JSON response
                        // can be parsed as an HttpResult that wraps a KFTicketDetailItem.
                        return new TypeReference<HttpResult<KFTicketDetailItem>>() {
                        };
                    }

                    @Override
                    public void onSuccess(KFTicketDetailItem responseObject) {
                        // 关闭加载效果
                        dismissLoadingDialog();
                        // 结束下拉加载过程（一般在成功刷新完毕回调或者刷新失败回调的时候调用）
                        finishLoading(true);
                        if (comments == null) {
                            comments = new ArrayList<KFTicketComment>();
                        }
                        // 下拉刷新那么就清空数据
                        if (pageIndex == firstPage) {
                            // Page 1 replaces the whole list, so a pull-down or a return from the
                            // editor does not duplicate comments already shown.
                            comments.clear();
                        }
                        // 控件的模式
                        if (responseObject != null) {
                            // A positive next_page also enables pull-up; zero or below leaves only
                            // pull-down, so no gesture can ask for a page past the end.
                            if (responseObject.next_page > 0) {
                                // 表示下面还有数据
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        }
                        // 添加数据
                        if (responseObject != null && responseObject.comments.size() > 0) {
                            // Later pages append, so after pages 1 and 2 the list holds up to 60
                            // comments.
                            comments.addAll(responseObject.comments);
                        }
                        // 第一页没有数据时只允许下拉刷新
                        if (pageIndex == firstPage && comments.size() <= 0) {
                            // Overrides the mode chosen above: an empty first page turns off
                            // pull-up even when next_page is positive.
                            refreshListView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
                        }
                        // 告知数据适配器,数据发生改变
                        if (commentAdapter != null) {
                            // Handing the list to the adapter again keeps it in step if the list
                            // was recreated after being null.
                            commentAdapter.setDataList(comments);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        // 关闭加载效果
                        dismissLoadingDialog();
                        // 停止下拉刷新动画
                        finishLoading(false);
                        // 处理错误异常 (请求不成功的时候 如果errorMsg为空那么就告知用户“服务器异常...”)
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getResources().getString(R.string.text_for_server_internal_error);
                        }
                        ToastUtils.showToast(UserFeebackDetailActivity.this, errorMsg);
                    }
                });

    }

    /**
     * 启动的界面返回后回调此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 510 with extra_refresh_feedback_list set to true reloads from page 1.
        // Any other result, or a null intent, leaves the list as it is.
        if (requestCode == 510
                && data != null && data.getBooleanExtra("extra_refresh_feedback_list", false)) {
            // 刷新数据
            pageIndex = firstPage;
            loadData();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_for_answer_ticket_container:  // “追加留言”按钮点击事件
                // 跳转到编辑问题界面（“追加留言”界面）
                PageNavigator.openTicketEditor(UserFeebackDetailActivity.this, false, ticketItem, false);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新  （加载第一页的数据-最新的数据）
        pageIndex = firstPage;
        // Resetting to page 1 makes the success callback clear the list before adding the new
        // comments.
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载  （加载下一页的数据）
        pageIndex++;
        // The index moves forward before the request. If the request fails, finishLoading moves it
        // back so the next pull-up asks for the same page again.
        loadData();
    }

    /**
     * 功能说明 ： 获取数据处理完毕之后的善后工作
     */
    private void finishLoading(boolean success) {
        // 数据加载失败，还原页索引
        if (!success && pageIndex > firstPage) {
            // Only a failed later page is rolled back; a failed page 1 stays at 1. For example, if
            // a pull-up from page 2 to page 3 fails, the index returns to 2.
            pageIndex--;
        }

        // 停止下拉刷新的UI动画-》 非常重要
        refreshListView.onRefreshComplete();
    }
}
