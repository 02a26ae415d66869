/*
 * Shows the banks supported for card binding and returns the tapped one to the caller. initData
 * reads the launch extras, and initViews binds the adapter to bankList. loadData then fetches the
 * list from the server and swaps it into both bankList and the adapter. onItemClick sends the
 * tapped entry back with result code 505 and closes the page, but only when needResult is true.
 */
package com.brivotia.finance.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.finance.R;
import com.brivotia.finance.adapter.BankInfoAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.BankInfoEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡银行弹层页面
 */
public class SupportBankSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * For 日志标记
     */
    private static final String TAG = SupportBankSelectActivity.class.getSimpleName();

    //银行卡列表
    private ListView bankListView = null;//银行列表展示组件
    /**
     * The adapter starts over the empty bankList and is given the server list only after the
     * request succeeds.
     */
    private BankInfoAdapter bankAdapter = null;//列表绑定的adapter
    //设置listview 数据结果
    private List<BankInfoEntity> bankList = new ArrayList<BankInfoEntity>();//支持的银行列表

    //判断当前页面是否可返回到上一页面
    private boolean needResult = true;//是否返回到上一页面
    private int fromResource = 0;//当前页面来自哪个页面,默认为0
    private int selectedIndex = 0;//选中index

    @Override
    protected void initData(Bundle bundle) {
        // If the caller sends none of these extras, the index defaults to 0, needResult to true
        // and the source to 0.
        selectedIndex = getIntent().getIntExtra("extra_selected_index", 0);
        needResult = getIntent().getBooleanExtra("extra_need_result_tag", true);
        fromResource = getIntent().getIntExtra("extra_from_resource", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_support_bank_select;
    }

    @Override
    protected String getPageTitle() {
        return this.getResources().getString(R.string.text_for_select_bank_page_title);
    }

    @Override
    protected void initViews() {
        initTitleBar();
        //初始化列表数据
        bankListView = findViewCompat(R.id.lst_bank_info_selector);
        bankAdapter = new BankInfoAdapter(this, bankList);
        bankListView.setAdapter(bankAdapter);

        bankListView.setOnItemClickListener(this);
    }

    @Override
    protected void loadData() {
        //网络查询支持银行列表
        showLoadingDialog();
        // This is a GET request with no parameters. Its callback closes the loading dialog on
        // success, on list success and on failure.
        HttpRequestManager.getInstance().get("https://api.lender.example/bankCardBind/getBankInfo", null, new JsonResponseCallback<BankInfoEntity>() {
            @Override
            public Class getDataClass() {
                return BankInfoEntity.class;
            }

            @Override
            public void onSuccess(BankInfoEntity bankInfo) {
                // A single-object answer only closes the dialog and leaves the list unchanged.
                dismissLoadingDialog();
            }

            @Override
            public void onListSuccess(ArrayList<BankInfoEntity> bankInfoList, int totalRecord) {
                dismissLoadingDialog();
                // A null or empty list keeps the current, initially empty, list and shows no
                // message.
                if (bankInfoList != null && bankInfoList.size() > 0) {
                    // bankList is replaced too, so onItemClick indexes the same list the adapter
                    // shows.
                    bankList = bankInfoList;
                    if (bankAdapter != null) {
                        bankAdapter.setDataList(bankInfoList);
                        bankAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, Exception e) {
                Logger.debug(TAG, "获取失败，错误信息是;" + errMsg);
                dismissLoadingDialog();
                // An empty error message falls back to the generic server-error string, so the
                // toast is never blank.
                errMsg = TextUtils.isEmpty(errMsg) ? SupportBankSelectActivity.this.getResources().getString(R.string.text_for_server_internal_error) : errMsg;
                ToastUtils.showToast(SupportBankSelectActivity.this, errMsg);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BankInfoEntity selectedBankInfo = bankList.get(position);
        //如果需要结果，则返回到上一页面
        if (needResult) {
            Intent intent = new Intent();
            intent.putExtra("extra_user_selected_bank_info", selectedBankInfo);
            // The caller has to check for result code 505 in onActivityResult to read the chosen
            // bank from the extra.
            setResult(505, intent);
            finish();
        }
    }

    @Override
    protected void onBeforeExit() {
        super.onBeforeExit();
    }
}
