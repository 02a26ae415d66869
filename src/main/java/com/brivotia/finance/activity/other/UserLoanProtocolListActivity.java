/*
 * Lists the loan agreements passed in by the caller and opens the tapped one in a web page. The
 * list comes only from the intent extra, and the adapter and the click handler share it.
 */
package com.brivotia.finance.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivotia.finance.R;
import com.brivotia.finance.adapter.UserLoanAgreementAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.UserLoanAgreementItem;
import com.brivotia.finance.utils.ActivityNavigator;

import java.util.ArrayList;

/**
 * 相关协议列表页面
 */
public class UserLoanProtocolListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView protocolListView;
    private UserLoanAgreementAdapter protocolAdapter;

    //父亲页面传递过来的数据
    private ArrayList<UserLoanAgreementItem> protocols;

    @Override
    protected void initData(Bundle bundle) {
        // Nothing is loaded here, so the page shows exactly what the caller passed under this key.
        protocols = (ArrayList<UserLoanAgreementItem>) getIntent().getSerializableExtra("extra_loan_protocol_list");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_loan_protocol_list;
    }

    @Override
    protected String getPageTitle() {
        // The title is a fixed string instead of a string resource.
        return "相关协议";
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();
        //初始化协议列表
        protocolListView = findViewCompat(R.id.lst_loan_protocol);
        //初始化协议列表adapter
        protocolAdapter = new UserLoanAgreementAdapter(this, protocols);
        protocolListView.setAdapter(protocolAdapter);
        protocolListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes protocols, the same list the adapter displays. A null entry is
        // skipped, and the agreement's URL opens with its name as the page title.
        UserLoanAgreementItem item = protocols.get(position);
        if(item != null){
            ActivityNavigator.startWebViewActivity(this,item.protocolUrl,item.protocolName);
        }
    }
}
