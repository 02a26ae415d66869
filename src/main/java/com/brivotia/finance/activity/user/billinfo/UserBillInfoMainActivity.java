/*
 * Lists a user's loans in two areas: current loans bound into a container by
 * CurrentLoanViewHelper, and history loans paged into a ListView inside a pull-to-refresh scroll
 * view. loadData starts both requests back to back. The currentLoansLoaded and historyLoaded flags
 * make the shared loading dialog appear when the first request starts and close only after both
 * callbacks have run. Pull-down resets to page 1 and reloads both lists, while pull-up advances
 * the page and fetches only history, appending the rows. After each response, updateEmptyView
 * chooses between two empty layouts, sets the history count header and adjusts the list height.
 * Taps on loan cards or history rows open detail pages through PageNavigator.
 */
package com.brivotia.finance.activity.user.billinfo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshBase;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.UserHistoryLoanAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.loan.UserHistoryLoanDigestInfoContainer;
import com.brivotia.finance.entity.loan.UserHistoryLoanDigestInfoItem;
import com.brivotia.finance.entity.loan.UserLoanDigestInfoItem;
import com.brivotia.finance.httpclient.ApiClient;
import com.brivotia.finance.httpclient.JsonCallback;
import com.brivotia.finance.httpclient.kfclient.entity.NewHttpResult;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.PageNavigator;
import com.brivotia.finance.utils.ToastUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBillInfoMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Log tag for the Logger calls in onClick.
     */
    private final static String TAG = UserBillInfoMainActivity.class.getSimpleName();

    // 历史贷款数据
    private List<UserHistoryLoanDigestInfoItem> historyItems;

    /**
     * Current loans from the last successful curApplyList response. updateEmptyView reads it only
     * to choose which empty layout to show.
     */
    private List<UserLoanDigestInfoItem> currentLoans;

    /**
     * Header showing the history total; hidden whenever there are no history rows.
     */
    private TextView historyHeaderText;

    // 贷款历史列表
    private ListView historyListView;

    // 列表适配器
    private UserHistoryLoanAdapter historyAdapter;

    // 当前贷款区域
    private LinearLayout currentLoanContainer;


    /**
     * Part of the empty view shown when there are neither history nor current loans.
     */
    private LinearLayout noLoanLayout;

    /**
     * Part of the empty view shown when current loans exist but there is no history yet.
     */
    private LinearLayout firstLoanLayout;

    /**
     * Link in the empty view; onClick sends its click to the main activity.
     */
    private TextView makeLoanText;

    // 滚动控件
    private PullToRefreshScrollView refreshScrollView;

    // 当前页码
    private int pageIndex = 1;

    // 历史总记录条数
    private int totalRecords = 0;

    // 当前贷款请求是否完成
    private boolean currentLoansLoaded = true;

    // 历史贷款请求是否完成
    private boolean historyLoaded = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_bill_info_main;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_my_loan_title_label);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();

        initPullToRefresh();

        // 初始化当前贷款信息区域
        initCurrentLoanContainer();

        // 初始化历史贷款信息区域
        historyHeaderText = findViewCompat(R.id.txt_for_history_loan_digest_info);
        // Runs after historyHeaderText is assigned, because initListView ends with
        // updateEmptyView, which dereferences it.
        initListView();
    }

    /* 初始化滚动控件 */
    private void initPullToRefresh() {
        refreshScrollView = findViewCompat(R.id.scrollView_for_container);

        // BOTH allows pull-down refresh and pull-up paging; a history page that comes back empty
        // narrows this to PULL_FROM_START.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(this);
    }

    /**
     * The adapter receives the same historyItems list object, so ensureHistoryList must run first.
     */
    private void initListView() {
        historyListView = findViewCompat(R.id.lst_for_user_history_loans);
        ensureHistoryList();
        historyAdapter = new UserHistoryLoanAdapter(this, historyItems);
        historyListView.setAdapter(historyAdapter);

        // 空数据展示
        View emptyView = LayoutInflater.from(this).inflate(R.layout.view_list_empty_for_history_bill, null);

        noLoanLayout = ViewUtils.findView(emptyView, R.id.ll_no_any_loan);
        firstLoanLayout = ViewUtils.findView(emptyView, R.id.ll_my_first_loan);

        makeLoanText = ViewUtils.findView(emptyView, R.id.txt_for_make_loan);
        makeLoanText.setOnClickListener(this);

        // Added to the ListView's parent, because AdapterView.setEmptyView only toggles the
        // visibility of a view that is already in the hierarchy.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ((ViewGroup)historyListView.getParent()).addView(emptyView);

        // From now on the ListView hides itself and shows emptyView whenever the adapter has no
        // rows, and the reverse.
        historyListView.setEmptyView(emptyView);

        historyListView.setOnItemClickListener(this);

        // 第一次进来 没有任何贷款 有过贷款没有任何贷款
        updateEmptyView();
    }

    /**
     * Chooses the layout from both lists. No history with current loans shows the first-loan
     * layout; no history and no current loans shows the no-loan layout. With history, the header
     * shows totalRecords, so a total of 35 is formatted as "35".
     */
    private void updateEmptyView() {
        boolean hasHistoryData = historyItems != null && historyItems.size() > 0;
        boolean hasCurrentData = currentLoans != null && currentLoans.size() > 0;

        if (!hasHistoryData) {
            if (hasCurrentData) {
                noLoanLayout.setVisibility(View.GONE);
                firstLoanLayout.setVisibility(View.VISIBLE);
            } else {
                noLoanLayout.setVisibility(View.VISIBLE);
                firstLoanLayout.setVisibility(View.GONE);
            }
            historyHeaderText.setVisibility(View.GONE);
        } else {
            historyHeaderText.setVisibility(View.VISIBLE);
            historyHeaderText.setText(getResources().getString(R.string.text_for_history_loan_digest_info, String.valueOf(totalRecords)));
        }

        updateListHeight();
    }

    /**
     * With rows, the height is set by ViewUtils.setListViewHeightBasedOnChildren; with no rows, it
     * falls back to MATCH_PARENT.
     */
    private void updateListHeight() {
        if (historyItems != null && historyItems.size() > 0) {
            ViewUtils.setListViewHeightBasedOnChildren(historyListView);
        } else {
            ViewGroup.LayoutParams params = historyListView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            historyListView.setLayoutParams(params);
        }
    }

    private void initCurrentLoanContainer() {
        currentLoanContainer = findViewCompat(R.id.fl_my_current_loan_info_container);

        // Bound once with null before any response arrives; a successful curApplyList response
        // binds again with real data.
        showCurrentLoans((List<UserLoanDigestInfoItem>)null);
    }

    private void showCurrentLoans(List<UserLoanDigestInfoItem> items) {
        // The activity is passed as the listener argument; onClick handles views whose tag is a
        // UserLoanDigestInfoItem.
        CurrentLoanViewHelper.getInstance().bindCurrentLoans(currentLoanContainer, items, this, getLayoutInflater());
    }


    private void ensureHistoryList() {
        if (historyItems == null) {
            historyItems = new ArrayList<UserHistoryLoanDigestInfoItem>();
        }
    }

    /**
     * Both requests start without waiting on each other; the two flags decide when the dialog
     * closes.
     */
    @Override
    protected void loadData() {
        loadCurrentLoans();

        loadHistoryLoans();
    }

    private void loadCurrentLoans() {
        // Shows the dialog only when no request is in flight. Here loadCurrentLoans shows it and
        // clears its flag, so loadHistoryLoans then sees a false flag and does not show it again.
        if (currentLoansLoaded && historyLoaded) {
            showLoadingDialog();
        }
        currentLoansLoaded = false;
        // The current-loan list request sends no body.
        ApiClient.getInstance().post("https://api.lending.example/apply/curApplyList", null, new JsonCallback<List<UserLoanDigestInfoItem>>() {
            @Override
            protected TypeReference<?> getTypeReference() {
                return new TypeReference<NewHttpResult<List<UserLoanDigestInfoItem>>>() {
                };
            }

            @Override
            public void onSuccess(List<UserLoanDigestInfoItem> response) {
                // The flag is set before the check, so whichever callback finishes last closes the
                // dialog.
                currentLoansLoaded = true;
                currentLoans = response;
                // Runs after currentLoans is updated, because updateEmptyView reads it to choose
                // the empty layout.
                updateEmptyView();
                showCurrentLoans(response);
                if (currentLoansLoaded && historyLoaded) {
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure the previous currentLoans and bound cards are kept.
                currentLoansLoaded = true;
                String text = TextUtils.isEmpty(message) ?
                        getResources().getString(R.string.text_for_server_internal_error) : message;
                ToastUtils.showToast(UserBillInfoMainActivity.this, text);
                if (currentLoansLoaded && historyLoaded) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    private void loadHistoryLoans() {
        try {
            if (currentLoansLoaded && historyLoaded) {
                showLoadingDialog();
            }
            historyLoaded = false;

            JSONObject data = new JSONObject();

            // Pages are 1-based with 20 rows each.
            data.put("currentPage", pageIndex);
            data.put("pageSize", 20);

            ApiClient.getInstance().post("https://api.lending.example/apply/hisApplyList", data, new JsonCallback<UserHistoryLoanDigestInfoContainer>() {
                @Override
                protected TypeReference<?> getTypeReference() {
                    return new TypeReference<NewHttpResult<UserHistoryLoanDigestInfoContainer>>() {
                    };
                }

                @Override
                public void onSuccess(UserHistoryLoanDigestInfoContainer response) {
                    historyLoaded = true;
                    // Success leaves pageIndex as it is and ends the refresh spinner.
                    finishRefresh(true);
                    if (historyItems == null) {
                        historyItems = new ArrayList<UserHistoryLoanDigestInfoItem>();
                    }
                    // Page 1 replaces the list and later pages append to it. A pull-up from page 1
                    // requests page 2, and 20 more records take the list from 20 to 40 rows.
                    if (pageIndex == 1) {
                        historyItems.clear();
                    }

                    // An empty or missing page switches to PULL_FROM_START, which disables further
                    // pull-up until a non-empty page restores BOTH.
                    if (response != null && response.records != null && response.records.size() > 0) {
                        historyItems.addAll(response.records);
                        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    if (historyAdapter != null) {
                        historyAdapter.setDataList(historyItems);
                        historyAdapter.notifyDataSetChanged();
                    }
                    // The server total feeds the header text; a null response gives 0.
                    int totalRecords = response != null ? response.totalRecord : 0;
                    UserBillInfoMainActivity.this.totalRecords = totalRecords;

                    updateEmptyView();
                    if (currentLoansLoaded && historyLoaded) {
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    historyLoaded = true;
                    // Passing false rolls back the page number, so the next pull-up asks for the
                    // same page again.
                    finishRefresh(false);
                    String text = TextUtils.isEmpty(message) ?
                            getResources().getString(R.string.text_for_server_internal_error) : message;
                    ToastUtils.showToast(UserBillInfoMainActivity.this, text);
                    if (currentLoansLoaded && historyLoaded) {
                        dismissLoadingDialog();
                    }
                }
            });
        } catch (JSONException e) {
        }
    }

    @Override
    public void onClick(View v) {
        // The tag carries the loan item a card was bound with; views without it are ignored in the
        // card cases.
        Object tag = v.getTag();
        switch (v.getId()) {
            // The three card areas all open the bill detail page for the tagged loan.
            case R.id.fl_loan_cut_money_container:
            case R.id.fl_loan_apply_status_container:
            case R.id.fl_user_loan_repayment_container:
                if (tag instanceof UserLoanDigestInfoItem) {
                    UserLoanDigestInfoItem loanItem = (UserLoanDigestInfoItem) tag;
                    Logger.debug(TAG, loanItem.applyCode);
                    PageNavigator.openBillDetail(this, loanItem, false);
                }
                break;
            case R.id.txt_for_alipay_repayment_speed:
                Logger.debug(TAG, "进入支付宝提速");
                if (tag instanceof UserLoanDigestInfoItem) {
                    UserLoanDigestInfoItem loanItem = (UserLoanDigestInfoItem) tag;
                    Logger.debug(TAG, loanItem.applyCode);
                    PageNavigator.openAlipayRepaymentSpeedUp(this, loanItem.applyCode, false);
                }
                break;
            case R.id.txt_for_make_loan:
                ActivityNavigator.startMainActivity(this, true, false);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is checked against the list size, so a click beyond the loaded rows does
        // nothing.
        if (historyItems != null && position < historyItems.size()) {
            PageNavigator.openHistoryBillDetail(this, historyItems.get(position).applyCode, false);
        }
    }

    /*****************  下拉刷新 */

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resetting to page 1 makes the history response clear the old rows, and loadData also
        // reloads current loans.
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Incremented before the request; finishRefresh(false) undoes this if the request fails.
        pageIndex ++;
        loadHistoryLoans();
    }

    /**
     * On failure pageIndex drops by one unless it is already 0. A failed pull-up from page 1 to 2
     * returns to 1; a failed pull-down leaves 0, so the next pull-up asks for page 1 and clears
     * the list. The spinner stops in both cases.
     */
    private void finishRefresh(boolean success) {
        if (!success) {
            if (pageIndex > 0) {
                pageIndex--;
            }
        }

        refreshScrollView.onRefreshComplete();
    }
}
