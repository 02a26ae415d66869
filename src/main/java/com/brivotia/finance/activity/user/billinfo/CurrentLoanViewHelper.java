/*
 * Renders the current loans at the top of the loans page. bindCurrentLoans rebuilds one inflated
 * row per loan inside the given container. Each row's four tappable areas are tagged with that
 * row's loan, so a single page listener can read the tag to know which loan was tapped. The helper
 * holds no state of its own; the singleton only shares one instance.
 */
package com.brivotia.finance.activity.user.billinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.loan.UserLoanDigestInfoItem;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

/**
 * 我的借款页面上方的当前借款：每笔借款一个视图，可点击的区域带着借款，点击交给页面处理
 */
public final class CurrentLoanViewHelper {

    private static final CurrentLoanViewHelper INSTANCE = new CurrentLoanViewHelper();

    private CurrentLoanViewHelper() {
    }

    public static CurrentLoanViewHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param items 当前的借款，null或空时不显示任何借款
     */
    public void bindCurrentLoans(LinearLayout container, List<UserLoanDigestInfoItem> items, View.OnClickListener listener, LayoutInflater inflater) {
        // Clearing first makes repeated calls replace rows rather than append them; a null list
        // leaves the container empty, and an empty list does the same through the loop.
        container.removeAllViews();
        if (items == null) {
            return;
        }
        for (UserLoanDigestInfoItem item : items) {
            // Inflated with attachToRoot false so the container's layout params apply, then added
            // explicitly at the end of each iteration.
            View loanView = inflater.inflate(R.layout.view_item_current_loan_info, container, false);

            TextView amountText = ViewUtils.findView(loanView, R.id.txt_current_loan_amount);
            amountText.setText(loanView.getResources().getString(R.string.text_for_current_loan_amount, AppUtils.formatMoney(item.totalLoanAmount)));
            TextView applyDateText = ViewUtils.findView(loanView, R.id.txt_current_loan_apply_date);
            applyDateText.setText(loanView.getResources().getString(R.string.text_for_current_loan_apply_date, DateUtils.formatDate(item.applyDate)));
            TextView statusText = ViewUtils.findView(loanView, R.id.txt_current_loan_status);
            statusText.setText(item.statusDesc);

            // 放款后才有还款日
            View repaymentContainer = ViewUtils.findView(loanView, R.id.fl_user_loan_repayment_container);
            TextView repayDateText = ViewUtils.findView(loanView, R.id.txt_current_loan_repay_date);
            TextView overdueText = ViewUtils.findView(loanView, R.id.txt_current_loan_overdue_days);
            // A repaymentDate of 0 or less hides the whole repayment block, overdue line included.
            // When the block is shown, the overdue line appears only for currentOverdueDays above
            // 0: 3 days shows it and 0 hides it.
            if (item.repaymentDate > 0) {
                repaymentContainer.setVisibility(View.VISIBLE);
                repayDateText.setText(loanView.getResources().getString(R.string.text_for_current_loan_repay_date, DateUtils.formatDate(item.repaymentDate)));
                if (item.currentOverdueDays > 0) {
                    overdueText.setVisibility(View.VISIBLE);
                    overdueText.setText(loanView.getResources().getString(R.string.text_for_current_loan_overdue_days, item.currentOverdueDays));
                } else {
                    overdueText.setVisibility(View.GONE);
                }
            } else {
                repaymentContainer.setVisibility(View.GONE);
            }

            // 待还款和逾期的借款可以用支付宝提速还款
            View alipaySpeedUp = ViewUtils.findView(loanView, R.id.txt_for_alipay_repayment_speed);
            // Status 4 or 5 shows the speed-up view; any other status hides it.
            alipaySpeedUp.setVisibility(item.status == 4 || item.status == 5 ? View.VISIBLE : View.GONE);

            int[] clickableIds = {R.id.fl_loan_cut_money_container, R.id.fl_loan_apply_status_container,
                    R.id.fl_user_loan_repayment_container, R.id.txt_for_alipay_repayment_speed};
            // The tag is the loan item itself and is set even on areas hidden above, so the
            // listener can cast getTag() back to UserLoanDigestInfoItem.
            for (int id : clickableIds) {
                View clickable = ViewUtils.findView(loanView, id);
                clickable.setTag(item);
                clickable.setOnClickListener(listener);
            }

            container.addView(loanView);
        }
    }
}
