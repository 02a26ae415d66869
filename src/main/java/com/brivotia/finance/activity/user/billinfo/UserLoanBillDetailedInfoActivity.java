/*
 * Shows a fixed loan bill detail layout under the loan title shared with the other loan pages; its
 * only setup is the title bar.
 */
package com.brivotia.finance.activity.user.billinfo;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;

public class UserLoanBillDetailedInfoActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_loan_bill_detailed_info;
    }

    @Override
    protected String getPageTitle() {
        return getResources().getString(R.string.text_for_my_loan_title_label);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();
    }
}
