/*
 * Shows each bank-card operation as a single text row in the color the item names. No holder is
 * cached, so getView looks up the text view on every bind, whether the row is fresh or recycled.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.BankCardOperationItem;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

/**
 * 银行卡操作
 *
 */
public class BankCardOperationAdapter extends BaseListAdapter<BankCardOperationItem> {
    public BankCardOperationAdapter(Activity activity, List<BankCardOperationItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.getInflater().inflate(R.layout.lv_item_bank_card_operation, null);
        }
        TextView operationNameView = ViewUtils.findView(convertView, R.id.txt_for_operation_name);
        BankCardOperationItem item = this.getItem(position);
        operationNameView.setText(item.operationName);
        // dispayColorId is a color resource id, resolved through the activity's resources on each
        // bind.
        operationNameView.setTextColor(activity.getResources().getColor(item.dispayColorId));
        return convertView;
    }
}
