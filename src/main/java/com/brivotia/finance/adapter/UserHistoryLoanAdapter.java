/*
 * Binds past loans for a list view, one row per item with its apply date and its amount in the
 * history amount format; the page handles row taps. Rows use a view holder, so the two text views
 * are looked up only when a row is inflated.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.loan.UserHistoryLoanDigestInfoItem;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

/**
 * 历史借款列表：申请日期和借款金额，点击由页面打开账单详情
 */
public class UserHistoryLoanAdapter extends BaseListAdapter<UserHistoryLoanDigestInfoItem> {

    public UserHistoryLoanAdapter(Activity context, List<UserHistoryLoanDigestInfoItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.lv_item_user_history_loan, null);
            holder = new HistoryViewHolder();

            holder.applyDate = ViewUtils.findView(convertView, R.id.txt_history_loan_apply_date);
            holder.loanAmount = ViewUtils.findView(convertView, R.id.txt_history_loan_amount);

            // The holder rides on the row's tag, so a recycled row is read back with getTag()
            // instead of searching the view tree again.
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        UserHistoryLoanDigestInfoItem item = getItem(position);
        holder.applyDate.setText(DateUtils.formatDate(item.applyDate));
        holder.loanAmount.setText(activity.getString(R.string.text_for_history_loan_amount, AppUtils.formatMoney(item.totalLoanAmount)));

        return convertView;
    }

    /**
     * A non-static inner class, so each holder also references the adapter; it only caches the two
     * text views.
     */
    private class HistoryViewHolder {
        public TextView applyDate;
        public TextView loanAmount;
    }
}
