/*
 * Lists the user's feedback tickets 30 per page in a pull-to-refresh list, with a digest line that
 * shows the server's ticket count. Pull gestures and a refresh result from the editor set
 * pageIndex and call loadData. Its callback fills the tickets list shared with the adapter, sets
 * the refresh mode from next_page and hides the digest while the list is empty. Tapping a row
 * opens that ticket's detail screen, and the add button opens the editor without a ticket.
 * Fragments register through pushSelectedFragment so that onKeyDown can ask the top one to handle
 * the back key before the fragment back stack is used.
 */
package com.brivotia.finance.activity.helpcenter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshBase;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshListView;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.TicketListAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.fragment.BackHandledFragment;
import com.brivotia.finance.entity.kfentity.KFUserTicketItem;
import com.brivotia.finance.entity.kfentity.KFUserTikectItemsContainer;
import com.brivotia.finance.httpclient.ApiClient;
import com.brivotia.finance.httpclient.kfclient.callback.JsonResponseCallback;
import com.brivotia.finance.httpclient.kfclient.entity.HttpResult;
import com.brivotia.finance.utils.PageNavigator;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * This screen lists the user's feedback tickets page by page. The back key goes first to a stack
 * of BackHandledFragment entries, then to the fragment back stack.
 */
public class UserFeedbackActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, BackHandledFragment.BackHandledInterface {
    /**
     * Page numbers start at 1, and a request for this page replaces the list instead of appending
     * to it.
     */
    private final int firstPage = 1;
    private PullToRefreshListView refreshListView = null;
    /**
     * Set by the pull handlers and onActivityResult before each loadData, and lowered by
     * finishLoading when a later page fails.
     */
    private int pageIndex = firstPage;
    private ListView listView;
    private TextView digestView; // 你已提交xx条反馈
    /**
     * Shared with the adapter and used by onItemClick to turn a row position into a ticket, so its
     * order must match the rows shown.
     */
    private List<KFUserTicketItem> tickets;
    private TicketListAdapter adapter;
    /**
     * fragment堆栈，用于返回键的处理
     */
    private Stack<BackHandledFragment> fragmentStack;


    /**
     * Created lazily, so push, pop and the back key all work even before any fragment has
     * registered.
     */
    private Stack<BackHandledFragment> getFragmentStack() {
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        return fragmentStack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_feedback;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_for_user_feedback_page);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();

        // “反馈”按钮（添加问题）
        findViewCompat(R.id.txt_btn_for_add_feedback).setOnClickListener(this);

        // 页眉下方的摘要具体条数显示
        digestView = findViewCompat(R.id.txt_for_feedback_item_digest);
        // 下拉刷新控件
        refreshListView = findViewCompat(R.id.lst_for_user_feedback_item);
        // 真实的ListView
        listView = refreshListView.getRefreshableView();
        // 初始化该界面的列表数据源
        tickets = new ArrayList<KFUserTicketItem>();
        // 只有在数据不为空的时候才显示
        if (tickets != null && tickets.size() > 0) {
            // 显示：当前用户提交的历史反馈条数
            digestView.setVisibility(View.VISIBLE);
        } else {
            // The list was just created empty, so the digest starts hidden until the success
            // callback loads tickets.
            digestView.setVisibility(View.GONE);
        }

        // 初始化列表的adapter数据适配器
        adapter = new TicketListAdapter(this, tickets);
        // 设置数据适配器
        refreshListView.setAdapter(adapter);
        // 控件 下拉刷新 设置数据回调
        refreshListView.setOnRefreshListener(this);
        // 设置列表点击事件
        listView.setOnItemClickListener(this);
        //增加listview的emptyview
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_list_empty_for_user_feedback, null);
        // setEmptyView only toggles the view's visibility and does not attach it, so it is added
        // to the ListView's parent first. It then shows while the adapter has no rows.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
    }

    @Override
    protected void loadData() {
        // 初始化 请求参数
        Map<String, String> map = new HashMap<>();
        // 设置请求的页码
        map.put("page", String.valueOf(pageIndex));
        // 设置请求的每页的数目
        map.put("per_page", String.valueOf(30));

        // 显示 加载效果
        showLoadingDialog();

        // 使用网络请求获取网络数据
        ApiClient.getInstance().request("https://helpdesk.example/sdkmobilev2/requests/list", map, new JsonResponseCallback<KFUserTikectItemsContainer>() {
            @Override
            protected TypeReference<?> getTypeReference() {
                // The anonymous subclass keeps the full generic type, so the response can be
                // parsed as an HttpResult that wraps the ticket container.
                return new TypeReference<HttpResult<KFUserTikectItemsContainer>>() {
                };
            }

            @Override
            public void onSuccess(KFUserTikectItemsContainer responseObject) {
                // 关闭加载效果
                dismissLoadingDialog();
                // 结束下拉加载过程（一般在成功刷新完毕回调或者刷新失败回调的时候调用）
                finishLoading(true);
                // 如果没有初始化数据源那么就new一个
                if (tickets == null) {
                    tickets = new ArrayList<KFUserTicketItem>();
                }
                // 下拉刷新那么就清空数据
                if (pageIndex == firstPage) {
                    // Page 1 replaces the whole list, so a pull-down or a return from the editor
                    // does not duplicate rows.
                    tickets.clear();
                }
                // Only a non-null response changes the items, the digest text and the mode. The
                // digest uses the server's count, so with a count of 45 and one page of 30 loaded
                // it still reads 45.
                if (responseObject != null) {
                    if (responseObject.ticketItems != null && responseObject.ticketItems.size() > 0) {
                        // 添加数据
                        tickets.addAll(responseObject.ticketItems);
                    }
                    // 显示 ：您已提交的反馈条数
                    digestView.setText(getString(R.string.prompt_for_user_publish_feedback_count, String.valueOf(responseObject.count)));

                    // 控件的模式 自动判断看看有没有后面的分页
                    if (responseObject.next_page > 0) {
                        // 表示下面还有数据
                        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // A next_page of zero or below leaves only pull-down, so no gesture can
                        // ask for a page past the end.
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                // 第一页没有数据时只允许下拉刷新
                if (pageIndex == firstPage && tickets.size() <= 0) {
                    // Overrides the mode chosen above: an empty first page turns off pull-up even
                    // when next_page is positive.
                    refreshListView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
                }
                // 此处对摘要信息做操作
                if (tickets != null && tickets.size() > 0) {
                    // 显示：当前用户提交的历史反馈条数
                    digestView.setVisibility(View.VISIBLE);
                } else {
                    // Visibility follows the loaded list rather than the count, so an empty list
                    // hides the digest even after its text was set.
                    digestView.setVisibility(View.GONE);
                }
                // 告知数据适配器,数据发生改变
                if (adapter != null) {
                    // Handing the list to the adapter again keeps it in step if the list was
                    // recreated after being null.
                    adapter.setDataList(tickets);
                    adapter.notifyDataSetChanged();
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
                ToastUtils.showToast(UserFeedbackActivity.this, errorMsg);
            }
        });
    }


    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.txt_btn_for_add_feedback: // “反馈”按钮（添加问题）
                PageNavigator.openTicketEditor(UserFeedbackActivity.this, true, null, false);
                break;
        }

    }


    /**
     * 启动的界面返回后回调此方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 510 with extra_refresh_feedback_list set to true reloads from page 1.
        // Any other result, or a null intent, leaves the list as it is.
        if (requestCode == 510 && data != null && data.getBooleanExtra("extra_refresh_feedback_list", false)) {
            // 刷新数据
            pageIndex = firstPage;
            loadData();
        }
    }

    @Override
    public void pushSelectedFragment(BackHandledFragment selectedFragment) {
        if (selectedFragment != null) {
            // Null fragments are ignored, so every entry on the stack can be asked to handle the
            // back key.
            getFragmentStack().push(selectedFragment);
        }
    }

    @Override
    public void popSelectedFragment(BackHandledFragment selectedFragment) {
        // Removes whatever is on top, not necessarily selectedFragment; the argument is only
        // checked for null.
        if (selectedFragment != null && !getFragmentStack().isEmpty()) {
            getFragmentStack().pop();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The top handler is popped before it is asked, so it is removed even when
            // onBackPressed returns false and the key falls through to the checks below.
            Stack<BackHandledFragment> tempStack = getFragmentStack();
            // 由栈顶取出的处理者自行处理返回键
            if (tempStack != null && tempStack.size() != 0 && tempStack.pop().onBackPressed()) {
                // The top handler consumed the key, so nothing else reacts to it.
                return true;
            }
            // 如果 fragment 回退栈 中没有数据
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                // With no fragment back stack entries left, the back key hides the keyboard and
                // closes the screen.
                hideSoftInput();
                finish();
                return super.onKeyDown(keyCode, event);
            } else {
                // 返回上一个fragment
                getSupportFragmentManager().popBackStack();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Reached after popping a fragment back stack entry, so the key counts as handled and the
        // screen stays open.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header rows, so the header count is subtracted to index
        // tickets; with one header, position 1 maps to tickets index 0.
        KFUserTicketItem ticket = tickets.get(position - listView.getHeaderViewsCount());
        if (ticket != null) {
            // 跳转到“评论界面”
            PageNavigator.openTicketDetail(UserFeedbackActivity.this, ticket, false);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新  （加载第一页的数据-最新的数据）
        pageIndex = firstPage;
        // Resetting to page 1 makes the success callback clear the list before adding, and it also
        // updates the digest.
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载  （加载下一页的数据）
        pageIndex++;
        // The index moves forward before the request. If the request fails, finishLoading moves it
        // back so the next pull-up retries the same page.
        loadData();
    }

    /**
     * 功能说明 ： 获取数据处理完毕之后的善后工作
     */
    private void finishLoading(boolean success) {
        // 数据加载失败，还原页索引
        if (!success && pageIndex > firstPage) {
            // Only a failed later page is rolled back; a failed page 1 stays at 1. For example, if
            // a pull-up from page 3 to page 4 fails, the index returns to 3.
            pageIndex--;
        }

        // 停止下拉刷新的UI动画-》 非常重要
        refreshListView.onRefreshComplete();
    }
}
