package com.brivotia.finance.fragment.billinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.activity.user.billinfo.UserBillDetailedInfoActivity;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.entity.loan.UserLoanDetailedInfoEntity;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;

/**
 * 账单详情第二步：放款以后（待还款、逾期、已结清）的还款信息
 */
public class UserBillDetailedTwoFragment extends BaseFragment implements UserBillDetailedInfoActivity.DetailFragmentCallback {

    private TextView statusText;
    private LinearLayout rowsContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_bill_detailed_info;
    }

    @Override
    protected void bindViews(View root) {
        statusText = findChildView(root, R.id.txt_for_bill_status);
        rowsContainer = findChildView(root, R.id.ll_bill_detailed_rows);
        setFragmentData((UserLoanDetailedInfoEntity) getArguments().getSerializable("extra_loan_detailed_info_entity"));
    }

    @Override
    public void setFragmentData(UserLoanDetailedInfoEntity entity) {
        rowsContainer.removeAllViews();
        if (entity == null) {
            statusText.setText("");
            return;
        }
        statusText.setText(entity.getBillStatusDesc());
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_repay_amount, AppUtils.formatMoney(entity.repayAmount) + "元");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_repay_date, DateUtils.formatDate(entity.repayDate));
        if (entity.overdueDays > 0) {
            BillDetailRows.add(rowsContainer, R.string.label_for_bill_overdue_days, entity.overdueDays + "天");
            BillDetailRows.add(rowsContainer, R.string.label_for_bill_overdue_penalty, AppUtils.formatMoney(entity.currReceiveAmtOverduePenalty) + "元");
            BillDetailRows.add(rowsContainer, R.string.label_for_bill_overdue_service_fee, AppUtils.formatMoney(entity.currReceiveAmtOverdueServiceFee) + "元");
        }
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_repaid_amount, AppUtils.formatMoney(entity.repaidAmount) + "元");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_loan_amount, AppUtils.formatMoney(entity.loanAmount) + "元");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_service_fee, AppUtils.formatMoney(entity.serviceFee) + "元");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_interest, AppUtils.formatMoney(entity.interest) + "元");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_coupon_amount, AppUtils.formatMoney(entity.couponAmount) + "元");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_account_amount, AppUtils.formatMoney(entity.accountAmount) + "元");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_period, entity.loanPeroid + "天");
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_loan_date, DateUtils.formatDateTime(entity.loanDate));
        if (entity.clearDate > 0) {
            BillDetailRows.add(rowsContainer, R.string.label_for_bill_clear_date, DateUtils.formatDateTime(entity.clearDate));
        }
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_bank_card, entity.bankCardInfo);
        BillDetailRows.add(rowsContainer, R.string.label_for_bill_apply_code, entity.applyCode);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }
}
