/*
 * Asks whether the user has finished repaying through Alipay and routes to the next page. The
 * finished button opens the finished-repayment page, and the not-finished button goes back to the
 * bound-account page. The order code and bound account are only read from the launch intent and
 * passed on unchanged.
 */
package com.brivotia.finance.activity.helpcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.utils.PageNavigator;

/**
 * 询问用户是否已经还完款的页面
 *
 * */
public class UserAleadyFinishLoanRepaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept only to be forwarded to the bound-account page; both are null if the extras are
     * missing.
     */
    private String alipayAccount;
    private String loanApplyCode;

    private TextView alreadyFinishedButton;
    private TextView notFinishedButton;

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        loanApplyCode = intent.getStringExtra("extra_user_loan_apply_code");
        alipayAccount = intent.getStringExtra("extra_user_already_bind_alipay_account");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_already_finish_loan_repayment;
    }

    @Override
    protected String getPageTitle() {
        return "支付宝还款";
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleBar();

        alreadyFinishedButton = findViewCompat(R.id.txt_for_already_finish_repayment);
        alreadyFinishedButton.setOnClickListener(this);

        notFinishedButton = findViewCompat(R.id.txt_for_not_finish_repayment);
        notFinishedButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            case R.id.txt_for_already_finish_repayment:
                PageNavigator.openFinishedRepayment(this, true, false);
                break;
            case R.id.txt_for_not_finish_repayment:
                // Forwards the order code and account received in the intent, so the user goes
                // back with the same values.
                PageNavigator.openBoundAccount(this, loanApplyCode,alipayAccount, false, true);
                break;
            default:
                break;
        }
    }
}
