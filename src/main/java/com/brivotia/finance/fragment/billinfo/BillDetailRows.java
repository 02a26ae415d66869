package com.brivotia.finance.fragment.billinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.utils.ViewUtils;

/**
 * 账单详情的一行：左边名称，右边内容
 */
final class BillDetailRows {

    private BillDetailRows() {
    }

    static void add(LinearLayout container, int labelResId, String value) {
        View row = LayoutInflater.from(container.getContext()).inflate(R.layout.lv_item_bill_detailed_row, container, false);
        ((TextView) ViewUtils.findView(row, R.id.txt_bill_row_label)).setText(labelResId);
        ((TextView) ViewUtils.findView(row, R.id.txt_bill_row_value)).setText(value);
        container.addView(row);
    }
}
