/*
 * Shows the user's loan records in a pull-to-refresh list that is fetched in full from the
 * applyList endpoint. bindViews sets up the adapter over the shared records list and an
 * empty-state view. Each load posts no body. A list response replaces records, a single-object
 * response empties them, and a failure shows the server's message or a fallback error string as a
 * toast. Only pull-down loads data.
 */
package com.brivotia.finance.mybill;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshBase;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshListView;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.LoanRecordAdapter;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.entity.MyLoanRecordEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的放款记录
 */
public class MyLoanRecordFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshList = null;
    private LoanRecordAdapter adapter = null;

    /**
     * The adapter receives this same list, so each clear and addAll here followed by
     * notifyDataSetChanged updates what is shown.
     */
    private List<MyLoanRecordEntity> records = new ArrayList<>();
    private ListView listView;

    @Override
    protected void bindViews(View contentLayout) {
        refreshList = findChildView(contentLayout, R.id.lst_my_all_loan_record);
        listView = refreshList.getRefreshableView();
        adapter = new LoanRecordAdapter(getHostActivity(), records);
        refreshList.setAdapter(adapter);
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        // Inflated without a root, so MATCH_PARENT params are set by hand. It joins the ListView's
        // parent because an AdapterView cannot hold children, and setEmptyView shows it whenever
        // records is empty.
        View emptyListView = inflater.inflate(R.layout.view_list_content_empty, null);
        emptyListView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
        ((ViewGroup) listView.getParent()).addView(emptyListView);
        listView.setEmptyView(emptyListView);
        refreshList.setOnRefreshListener(this);
    }


    @Override
    protected void loadData() {
        showLoading();
        // Posted with a null body and no paging, so every load returns the whole record list.
        HttpRequestManager.getInstance().postJson("https://api.loan-service.example/apply/applyList", null,
                new JsonResponseCallback<MyLoanRecordEntity>() {
                    @Override
                    public Class getDataClass() {
                        return MyLoanRecordEntity.class;
                    }

                    @Override
                    public void onSuccess(MyLoanRecordEntity result) {
                        hideLoading();
                        stopRefreshing(true);
                        if (records == null) {
                            records = new ArrayList<>();
                        }
                        records.clear();
                        if (adapter != null) {
                            adapter.setDataList(records);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void onListSuccess(ArrayList<MyLoanRecordEntity> result, int tag) {
                        hideLoading();
                        stopRefreshing(true);
                        if (records == null) {
                            records = new ArrayList<>();
                        }
                        records.clear();
                        if (result != null) {
                            records.addAll(result);
                        }
                        if (adapter != null) {
                            adapter.setDataList(records);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message, Exception e) {
                        hideLoading();
                        stopRefreshing(false);
                        String errorMsg = message;
                        // When the server gives no message, the generic server-error string is
                        // used so that the toast always shows text.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getResources().getString(R.string.text_for_server_internal_error);
                        }
                        ToastUtils.showToast(getHostActivity(), errorMsg);
                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_all_loan_record;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Only completes the refresh gesture. There is no page state to restore here.
     */
    private void stopRefreshing(boolean isWriteTimesTamp){
        refreshList.onRefreshComplete();
    }
}
