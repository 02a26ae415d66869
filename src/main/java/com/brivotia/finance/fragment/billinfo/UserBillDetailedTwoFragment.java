/*
 * Shows the rows for a loan that has been paid out, in a fixed order: amount due and repay date,
 * then overdue details, amount repaid, the loan breakdown, term and times, and finally bank card
 * and application code. Overdue days and both overdue charges appear only when overdueDays is
 * positive. The clear time appears only when clearDate is positive.
 */
package com.brivotia.finance.fragment.billinfo;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.loan.UserLoanDetailedInfoEntity;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;

/**
 * 账单详情第二步：放款以后（待还款、逾期、已结清）的还款信息
 */
public class UserBillDetailedTwoFragment extends BillDetailFragment {

    @Override
    protected void addRows(UserLoanDetailedInfoEntity entity) {
        // Rows appear top to bottom in call order, because addRow appends each one to the
        // container; reordering these calls reorders the screen.
        addRow(R.string.label_for_bill_repay_amount, AppUtils.formatMoney(entity.repayAmount) + "元");
        // This row uses formatDate, unlike the loan and clear times below, which use
        // formatDateTime.
        addRow(R.string.label_for_bill_repay_date, DateUtils.formatDate(entity.repayDate));
        // The three overdue rows are added or skipped together; e.g. overdueDays 3 adds "3天" and
        // both charge rows, while 0 adds none of them.
        if (entity.overdueDays > 0) {
            addRow(R.string.label_for_bill_overdue_days, entity.overdueDays + "天");
            addRow(R.string.label_for_bill_overdue_penalty, AppUtils.formatMoney(entity.currReceiveAmtOverduePenalty) + "元");
            addRow(R.string.label_for_bill_overdue_service_fee, AppUtils.formatMoney(entity.currReceiveAmtOverdueServiceFee) + "元");
        }
        addRow(R.string.label_for_bill_repaid_amount, AppUtils.formatMoney(entity.repaidAmount) + "元");
        addRow(R.string.label_for_bill_loan_amount, AppUtils.formatMoney(entity.loanAmount) + "元");
        addRow(R.string.label_for_bill_service_fee, AppUtils.formatMoney(entity.serviceFee) + "元");
        addRow(R.string.label_for_bill_interest, AppUtils.formatMoney(entity.interest) + "元");
        addRow(R.string.label_for_bill_coupon_amount, AppUtils.formatMoney(entity.couponAmount) + "元");
        addRow(R.string.label_for_bill_account_amount, AppUtils.formatMoney(entity.accountAmount) + "元");
        addRow(R.string.label_for_bill_period, entity.loanPeroid + "天");
        addRow(R.string.label_for_bill_loan_date, DateUtils.formatDateTime(entity.loanDate));
        if (entity.clearDate > 0) {
            // Added only for a positive clearDate, so the row is missing until that time is set.
            addRow(R.string.label_for_bill_clear_date, DateUtils.formatDateTime(entity.clearDate));
        }
        addRow(R.string.label_for_bill_bank_card, entity.bankCardInfo);
        addRow(R.string.label_for_bill_apply_code, entity.applyCode);
    }
}
