/*
 * Shows the rows for a loan that has not been paid out: application code, amount, term in days,
 * apply time and bank card. Refuse and cancel times are shown only when those timestamps are
 * positive.
 */
package com.brivotia.finance.fragment.billinfo;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.loan.UserLoanDetailedInfoEntity;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;

/**
 * 账单详情第一步：借款还没有放款（审核中、放款中、失败、拒绝、取消、暂停）时的申请进度
 */
public class UserBillDetailedOneFragment extends BillDetailFragment {

    @Override
    protected void addRows(UserLoanDetailedInfoEntity entity) {
        addRow(R.string.label_for_bill_apply_code, entity.applyCode);
        // The unit is appended after formatting, and the term is shown the same way; e.g. a term
        // of 14 shows as 14天.
        addRow(R.string.label_for_bill_apply_amount, AppUtils.formatMoney(entity.applyAmount) + "元");
        addRow(R.string.label_for_bill_period, entity.loanPeroid + "天");
        addRow(R.string.label_for_bill_apply_date, DateUtils.formatDateTime(entity.applyDate));
        addRow(R.string.label_for_bill_bank_card, entity.bankCardInfo);
        // 拒绝和取消的时间
        if (entity.refuseDate > 0) {
            // Reached only for a positive timestamp; zero or less counts as absent here, so the
            // row is left out.
            addRow(R.string.label_for_bill_refuse_date, DateUtils.formatDateTime(entity.refuseDate));
        }
        if (entity.cancelDate > 0) {
            addRow(R.string.label_for_bill_cancel_date, DateUtils.formatDateTime(entity.cancelDate));
        }
    }
}
