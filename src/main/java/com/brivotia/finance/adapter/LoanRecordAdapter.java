/*
 * Renders a user's loan orders as list rows showing creation time, order code, status text, total
 * amount, period in days, an optional notice line and a link to the loan agreements. Rows are
 * recycled through a holder kept in the view tag. Each holder owns one click listener whose
 * position is reset on every bind, so a reused row opens the agreements of the record it currently
 * shows. Status codes decide the notice text and whether the agreement link is enabled.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.MyLoanRecordEntity;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

public class LoanRecordAdapter extends BaseListAdapter<MyLoanRecordEntity> {

    public LoanRecordAdapter(Activity context, List<MyLoanRecordEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoanRecordViewHolder holder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.lv_item_loan_record, null);
            holder = new LoanRecordViewHolder();
            holder.orderTime = ViewUtils.findView(convertView, R.id.txt_loan_order_time);
            holder.orderNo = ViewUtils.findView(convertView, R.id.txt_loan_order_no);
            holder.statusDesc = ViewUtils.findView(convertView, R.id.txt_loan_order_status_desc);
            holder.totalLoanAmount = ViewUtils.findView(convertView, R.id.txt_total_loan_amount);
            holder.totalDays = ViewUtils.findView(convertView, R.id.txt_loan_order_total_days);
            holder.failedReasonView = ViewUtils.findView(convertView, R.id.txt_failed_reason_desc);
            holder.protocolView = ViewUtils.findView(convertView, R.id.txt_for_view_loan_protocol);
            // The listener is created once per inflated row and stores the adapter position; on
            // reuse getView updates that position instead of creating a new listener.
            holder.agreementClickListener = new AgreementClickListener(position);
            holder.protocolView.setOnClickListener(holder.agreementClickListener);

            convertView.setTag(holder);
        } else {
            holder = (LoanRecordViewHolder) convertView.getTag();
            // Reuse keeps the existing listener and only moves its position; a holder without a
            // listener gets one created and attached, as on inflation.
            if (holder.agreementClickListener == null) {
                holder.agreementClickListener = new AgreementClickListener(position);
                holder.protocolView.setOnClickListener(holder.agreementClickListener);
            } else {
                holder.agreementClickListener.setPositon(position);
            }
        }

        MyLoanRecordEntity record = getItem(position);
        String timeStr = activity.getResources()
                .getString(R.string.text_for_user_loan_order_time_label, DateUtils.formatDateTime(record.createTime));
        holder.orderTime.setText(timeStr);
        holder.orderNo.setText(activity.getResources()
                .getString(R.string.text_for_user_loan_order_number_label, record.code));
        holder.statusDesc.setText(record.getStatusDesc());

        // A null amount shows as "0.00"; otherwise AppUtils.formatMoney formats it, and the result
        // is prefixed with the ￥ sign.
        String totalAmount = "0.00";
        if (record.totalLoanAmount != null)
            totalAmount = AppUtils.formatMoney(record.totalLoanAmount);
        holder.totalLoanAmount.setText("￥" + totalAmount);

        // The period is shown as a plain number followed by the day unit, so a loanPeroid of 14
        // becomes "14天".
        holder.totalDays.setText(String.valueOf(record.loanPeroid) + "天");

        // Status 3 and status 7 each show their own prompt string in the notice line; every other
        // status hides it with GONE, so a recycled row does not keep a stale notice.
        if (record.status == 3) {
            holder.failedReasonView.setVisibility(View.VISIBLE);
            holder.failedReasonView.setText(activity.getString(R.string.text_for_user_loan_lending_failed_prompt));
        } else if (record.status == 7) {
            holder.failedReasonView.setVisibility(View.VISIBLE);
            holder.failedReasonView.setText(activity.getString(R.string.text_for_user_loan_approval_refused_prompt));
        } else {
            holder.failedReasonView.setVisibility(View.GONE);
        }

        // 只有在该状态下且存在借款协议时，才让用户进行借款协议的查看
        if (record.status == 8) {
            if (record.loanAgreements != null && record.loanAgreements.size() > 0) {
                holder.protocolView.setEnabled(true);
                holder.protocolView.setTextColor(activity.getResources().getColor(R.color.app_auxiliary_color));
            } else {
                holder.protocolView.setEnabled(false);
                holder.protocolView.setTextColor(activity.getResources().getColor(R.color.color_for_very_light_gray));
            }
        } else {
            holder.protocolView.setEnabled(false);
            holder.protocolView.setTextColor(activity.getResources().getColor(R.color.color_for_very_light_gray));
        }

        return convertView;
    }

    private class LoanRecordViewHolder {
        public TextView orderTime;
        public TextView orderNo;
        public TextView statusDesc;
        public TextView totalLoanAmount;
        public TextView totalDays;
        private TextView failedReasonView;
        public TextView protocolView;
        public AgreementClickListener agreementClickListener;
    }

    /**
     * 用户点击借款协议
     */
    private class AgreementClickListener implements View.OnClickListener {
        /**
         * onClick acts only when this is zero or more.
         */
        private int position = -1;

        public AgreementClickListener(int position) {
            this.position = position;
        }

        public void setPositon(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // A negative position or a null item leads to no navigation; otherwise the row's
            // agreement list goes to ActivityNavigator.startLoanProtocolListActivity with false as
            // the last argument.
            if (position >= 0) {
                MyLoanRecordEntity item = getItem(position);
                if (item != null) {
                    ActivityNavigator.startLoanProtocolListActivity(activity, item.loanAgreements, false);
                }
            }
        }
    }
}
