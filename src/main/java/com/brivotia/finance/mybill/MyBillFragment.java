/*
 * Shows the user's bills in a pull-to-refresh list that is reloaded as a whole from the
 * billingList endpoint. loadData posts no body. A list response replaces bills, a single-object
 * response empties it, and a failure shows the server message or a fallback error string. The
 * fragment is also the adapter's RepayCallback, so a successful repayment triggers a full reload,
 * and dismissBankSelector lets the host close the adapter's bank selector.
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
import com.brivotia.finance.adapter.MyBillAdapter;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.entity.MyBillEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账单Fragment
 */
public class MyBillFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        MyBillAdapter.RepayCallback {
    private PullToRefreshListView refreshList = null;
    private MyBillAdapter adapter = null;
    private ListView listView;

    /**
     * Shared with the adapter. Each successful load clears and refills this list.
     */
    private List<MyBillEntity> bills = new ArrayList<>();

    @Override
    protected void bindViews(View contentLayout) {
        refreshList = findChildView(contentLayout, R.id.lst_my_all_bill);
        listView = refreshList.getRefreshableView();
        // Passing this registers the fragment as the adapter's RepayCallback.
        adapter = new MyBillAdapter(getHostActivity(), bills, this);
        refreshList.setAdapter(adapter);
        LayoutInflater inflater = LayoutInflater.from(getHostActivity());
        // Inflated without a parent, so full-size params are set by hand. It is added to the
        // ListView's parent because an AdapterView takes no child views, and setEmptyView shows it
        // while bills is empty.
        View emptyListView = inflater.inflate(R.layout.view_list_content_empty, null);
        emptyListView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) listView.getParent()).addView(emptyListView);
        listView.setEmptyView(emptyListView);
        refreshList.setOnRefreshListener(this);
    }

    public void dismissBankSelector() {
        // The adapter exists only after bindViews, hence the null check.
        if (adapter != null) {
            adapter.dismissBankSelector();
        }
    }

    @Override
    protected void loadData() {
        showLoading();
        // There is no request body and no page parameter, so every load fetches the full bill
        // list.
        HttpRequestManager.getInstance().postJson("https://api.loan-service.example/apply/billingList", null,
                new JsonResponseCallback<MyBillEntity>() {
                    @Override
                    public Class getDataClass() {
                        return MyBillEntity.class;
                    }

                    @Override
                    public void onSuccess(MyBillEntity result) {
                        hideLoading();
                        stopRefreshing(true);
                        if (bills == null) {
                            bills = new ArrayList<>();
                        }
                        bills.clear();
                        if (adapter != null) {
                            adapter.setDataList(bills);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onListSuccess(ArrayList<MyBillEntity> result, int tag) {
                        hideLoading();
                        stopRefreshing(true);
                        if (bills == null) {
                            bills = new ArrayList<>();
                        }
                        bills.clear();
                        if (result != null) {
                            bills.addAll(result);
                        }
                        if (adapter != null) {
                            adapter.setDataList(bills);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message, Exception e) {
                        hideLoading();
                        stopRefreshing(false);
                        String errorMsg = message;
                        // When the server sends no message, the generic server-error string is
                        // used so that the toast is never blank.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getResources().getString(R.string.text_for_server_internal_error);
                        }
                        ToastUtils.showToast(getHostActivity(), errorMsg);
                    }
                });
    }

    private void stopRefreshing(boolean isWriteTimesTamp) {
        // Only ends the pull gesture, because there is no page counter to restore.
        refreshList.onRefreshComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_all_bill;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    /**
     * Pull-up has no action, since loads are not paged.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }


    @Override
    public void onRepaySuccess() {
        loadData();
    }
}
