/*
 * Lists loan fees. Each row shows a description and an amount formatted by AppUtils.formatMoney,
 * with the 元 unit appended.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.UserLoanFeeItem;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

public class UserLoanFeeAdapter extends BaseListAdapter<UserLoanFeeItem> {

    public UserLoanFeeAdapter(Activity activity, List<UserLoanFeeItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.lv_item_user_loan_fee, null);
        }
        // No view holder is used, so both views are looked up on every bind, whether the row is
        // recycled or not.
        TextView feeNameView = ViewUtils.findView(convertView, R.id.txt_fee_type_name);
        TextView feeValueView = ViewUtils.findView(convertView, R.id.txt_fee_type_value);

        UserLoanFeeItem item = getItem(position);
        feeNameView.setText(item.feeDesc);
        // A null amount is shown as 0.00 directly instead of being passed to formatMoney.
        if (item.feeAmount == null) {
            feeValueView.setText("0.00元");
        } else {
            feeValueView.setText(AppUtils.formatMoney(item.feeAmount) + "元");
        }
        return convertView;
    }

}
