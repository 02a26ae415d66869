/*
 * Shows an overdue loan's repayment details from the inherited homePageInfo: card, deadline, days
 * left, the amount still owed and its split into principal, interest and overdue fee. bindViews
 * wires the views and renders once. setFragmentData keeps the previous data when given null and
 * renders again through refreshPage. The inherited fee update is overridden as a no-op, and
 * shouldInitViews and hasBanner return false. Both the repay button and the more-info icon open
 * the loan-info screen.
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

public class LoanInOverdueFragment extends LoanCalculatorFragment implements View.OnClickListener, MainActivity.HomeFragmentCallback {

    private TextView immediateRepayButton = null;
    private TextView repaymentCardNoView = null;
    private TextView finalRepaymentDateView = null;
    private TextView totalPaymentAmountView = null;
    private ImageView moreLoanInfoImage = null;
    private TextView remainDaysView = null;

    private TextView totalLoanAmountView = null;
    private TextView totalLoanInterestView = null;
    private TextView totalOverdueFeeView = null;
    private TextView totalRepaymentAmountView = null;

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

        totalLoanAmountView = (TextView) findChildView(contentView, R.id.txt_total_loan_amount);
        totalLoanInterestView = (TextView) findChildView(contentView, R.id.txt_total_loan_interest);
        totalOverdueFeeView = (TextView) findChildView(contentView, R.id.txt_total_overdue_fee);
        totalRepaymentAmountView = (TextView) findChildView(contentView, R.id.txt_total_repayment_amount);
        // Clears the session flag tongdunEnabled every time this view is bound.
        UserSessionStore.tongdunEnabled = false;
        refreshPage();
    }

    /**
     * Empty override, so the inherited fee update has no effect on this screen.
     */
    @Override
    protected void updateFeeAmounts(int progress) {
    }

    private void refreshPage() {
        bindLoanInfo();
    }

    /**
     * With data, each nullable amount falls back to 0.00. Without data, every field is reset and
     * the days label shows only the unit 天.
     */
    private void bindLoanInfo() {
        if (homePageInfo != null) {
            // Bank name and card number are passed as format arguments to one string resource.
            repaymentCardNoView.setText(getString(R.string.label_for_bank_name_and_card_number, homePageInfo.loanBankName, homePageInfo.loanBankNum));
            finalRepaymentDateView.setText(DateUtils.formatDate(homePageInfo.repaymentDeadline));

            String receiveAmount = "0.00";
            if (homePageInfo.remainReceiveAmt != null) {
                receiveAmount = AppUtils.formatMoney(homePageInfo.remainReceiveAmt);
            }
            totalPaymentAmountView.setText(receiveAmount);

            // remainReceiveAmt is shown twice: bare in the summary and with a ￥ prefix as the
            // breakdown total.
            totalRepaymentAmountView.setText("￥" + receiveAmount);

            // totalLeftDays is joined with the unit, e.g. 5 gives 5天.
            remainDaysView.setText(homePageInfo.totalLeftDays + "天");

            // receiveAmount is reset before each field, so a null amount shows 0.00 instead of the
            // previous field's value.
            receiveAmount = "0.00";
            if (homePageInfo.loanCapitalAmount != null) {
                receiveAmount = AppUtils.formatMoney(homePageInfo.loanCapitalAmount);
            }
            totalLoanAmountView.setText("￥" + receiveAmount);

            receiveAmount = "0.00";
            if (homePageInfo.loanInterestAmount != null) {
                receiveAmount = AppUtils.formatMoney(homePageInfo.loanInterestAmount);
            }
            totalLoanInterestView.setText("￥" + receiveAmount);

            receiveAmount = "0.00";

            if (homePageInfo.loanOverdueAmount != null) {
                receiveAmount = AppUtils.formatMoney(homePageInfo.loanOverdueAmount);
            }
            totalOverdueFeeView.setText("￥" + receiveAmount);
        } else {
            repaymentCardNoView.setText("");
            finalRepaymentDateView.setText("");
            totalPaymentAmountView.setText("0.00");
            remainDaysView.setText("天");

            totalLoanAmountView.setText("￥0.00");
            totalLoanInterestView.setText("￥0.00");

            totalOverdueFeeView.setText("￥0.00");
            totalRepaymentAmountView.setText("￥0.00");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loan_in_overdue;
    }

    @Override
    protected boolean shouldInitViews() {
        return false;
    }

    /**
     * A null argument leaves the stored data unchanged, and the old values are drawn again.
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
     * Both controls lead to the same loan-info screen, with both flags false.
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
