/*
 * Binds red package detail rows for a list view; each row shows the item's name, its creation time
 * formatted as date and time, and its amount formatted as money with the "元" suffix.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.RedPackageDetailedItem;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

/**
 * 红包明细列表：变更说明、时间、金额
 */
public class RedPackageDetailedAdapter extends BaseListAdapter<RedPackageDetailedItem> {

    public RedPackageDetailedAdapter(Activity activity, List<RedPackageDetailedItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows keep no holder, so every field is looked up and set again on each
            // call; this keeps reused rows from showing stale values.
            convertView = getInflater().inflate(R.layout.lv_item_red_package_detailed, null);
        }
        RedPackageDetailedItem item = getItem(position);
        ((TextView) ViewUtils.findView(convertView, R.id.txt_for_red_package_name)).setText(item.name);
        ((TextView) ViewUtils.findView(convertView, R.id.txt_for_red_package_time)).setText(DateUtils.formatDateTime(item.getCreateTime()));
        ((TextView) ViewUtils.findView(convertView, R.id.txt_for_red_package_amount)).setText(AppUtils.formatMoney(item.getAmount()) + "元");
        return convertView;
    }
}
