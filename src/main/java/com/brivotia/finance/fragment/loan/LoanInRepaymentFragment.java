/*
 * Shows a loan under repayment from the inherited homePageInfo: repayment card, deadline, amount
 * still owed and days left. bindViews wires the views and renders once. setFragmentData renders
 * again through refreshPage and keeps the previous data when handed null. The inherited fee update
 * is an empty override, shouldInitViews and hasBanner return false, and both the repay button and
 * the more-info icon open the loan-info screen.
 */
package com.brivotia.finance.fragment.loan;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.HomePageInfoEntity;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;

import java.util.ArrayList;

public class LoanInRepaymentFragment extends LoanCalculatorFragment implements View.OnClickListener, MainActivity.HomeFragmentCallback {

    private TextView immediateRepayButton = null;
    private TextView repaymentCardNoView = null;
    private TextView finalRepaymentDateView = null;
    private TextView totalPaymentAmountView = null;
    private ImageView moreLoanInfoImage = null;
    private TextView remainDaysView = null;

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);

        immediateRepayButton = (TextView) findChildView(contentView, R.id.txt_for_immediate_repayment);
        immediateRepayButton.setOnClickListener(this);
        repaymentCardNoView = (TextView) findChildView(contentView, R.id.txt_repayment_card_no);
        finalRepaymentDateView = (TextView) findChildView(contentView, R.id.txt_final_repayment_date);
        totalPaymentAmountView = (TextView) findChildView(contentView, R.id.txt_loan_total_payment_amount);
        moreLoanInfoImage = (ImageView) findChildView(contentView, R.id.img_more_loan_info);
        moreLoanInfoImage.setOnClickListener(this);

        remainDaysView = (TextView) findChildView(contentView, R.id.txt_common_prompt_days);
        // Clears the session flag tongdunEnabled each time the views are bound.
        UserSessionStore.tongdunEnabled = false;
        // Renders whatever homePageInfo holds now. If it is still null, the empty defaults are
        // shown until setFragmentData supplies data.
        refreshPage();
    }

    /**
     * Left empty, so the inherited fee update does nothing here.
     */
    @Override
    protected void updateFeeAmounts(int progress) {
    }

    private void refreshPage() {
        bindLoanInfo();
    }

    private void bindLoanInfo() {
        if (homePageInfo != null) {
            repaymentCardNoView.setText(getString(R.string.label_for_bank_name_and_card_number, homePageInfo.loanBankName, homePageInfo.loanBankNum));
            finalRepaymentDateView.setText(DateUtils.formatDate(homePageInfo.repaymentDeadline));

            // A null remainReceiveAmt shows 0.00 instead of a formatted amount.
            String receiveAmount = "0.00";
            if (homePageInfo.remainReceiveAmt != null) {
                receiveAmount = AppUtils.formatMoney(homePageInfo.remainReceiveAmt);
            }
            totalPaymentAmountView.setText(receiveAmount);
            // Days are shown as the number followed by 天, e.g. 12天.
            remainDaysView.setText(homePageInfo.totalLeftDays + "天");

        } else {
            // Without data, every label is cleared, and days show only the unit 天.
            repaymentCardNoView.setText("");
            finalRepaymentDateView.setText("");
            totalPaymentAmountView.setText("0.00");
            remainDaysView.setText("天");

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loan_in_repayment;
    }

    @Override
    protected boolean shouldInitViews() {
        return false;
    }

    /**
     * A null argument keeps the stored data, so the page redraws with the old values.
     */
    @Override
    public void setFragmentData(HomePageInfoEntity homePageInfo) {
        if (homePageInfo != null) {
            this.homePageInfo = homePageInfo;
        }
        refreshPage();
    }

    @Override
    public void updateHeader(int creditLimit, int feeRate) {
    }

    @Override
    protected boolean hasBanner() {
        return false;
    }

    @Override
    public void setHomeBannerData(ArrayList<HomePageBannerItem> dataList) {
    }

    @Override
    public void onDataRefreshed() {
        stopRefresh();
    }

    /**
     * The repay button and the more-info icon both open the loan-info screen, with both flags
     * false.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_for_immediate_repayment:
            case R.id.img_more_loan_info:
                ActivityNavigator.startMyLoanInfoActivity(getHostActivity(), false, false);
                break;
            default:
                break;
        }
    }
}
