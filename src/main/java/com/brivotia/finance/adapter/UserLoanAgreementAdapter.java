/*
 * Lists loan agreements by name, one text view per row, reusing rows through a view holder kept in
 * the view tag.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.UserLoanAgreementItem;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

public class UserLoanAgreementAdapter extends BaseListAdapter<UserLoanAgreementItem> {

    public UserLoanAgreementAdapter(Activity activity, List<UserLoanAgreementItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserLoanAgreementViewHolder viewHolder;
        if(convertView == null) {
            // The holder is created before inflation but filled and tagged afterwards; both happen
            // only for a newly inflated row.
            viewHolder = new UserLoanAgreementViewHolder();
            convertView = getInflater().inflate(R.layout.lv_item_for_user_loan_protocol, null);
            viewHolder.protocolNameView = ViewUtils.findView(convertView, R.id.txt_protocol_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserLoanAgreementViewHolder)convertView.getTag();
        }

        UserLoanAgreementItem item = getItem(position);
        // Only the protocol name is shown; no other field of the item is bound.
        viewHolder.protocolNameView.setText(item.protocolName);
        return convertView;
    }
    /**
     * Holds the single name view so findView is not repeated for recycled rows.
     */
    private class UserLoanAgreementViewHolder {
        public TextView protocolNameView;
    }
}
