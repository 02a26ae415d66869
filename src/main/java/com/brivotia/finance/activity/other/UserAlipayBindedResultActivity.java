/*
 * Displays a fixed layout under a title bar; it supplies only the layout, view setup and page
 * title, with no data loading or click handling.
 */
package com.brivotia.finance.activity.other;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;

/**
 * 支付宝绑卡结果页面
 */
public class UserAlipayBindedResultActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_alipay_binded_main;
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleBar();
    }

    @Override
    protected String getPageTitle() {
        return "支付宝还款";
    }
}
