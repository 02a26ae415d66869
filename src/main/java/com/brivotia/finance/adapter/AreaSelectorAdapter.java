/*
 * Renders each area entry as a row showing its name. A right arrow is shown or hidden on every row
 * according to the flag given to the constructor. Rows are recycled through a view holder kept in
 * the view tag.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.AreaInfoEntity;

import java.util.List;

public class AreaSelectorAdapter extends BaseListAdapter<AreaInfoEntity> {
    /* 是否隐藏右箭头 */
    private boolean hideArrow = true;

    public AreaSelectorAdapter(Activity activity, List<AreaInfoEntity> list, boolean hideArrow) {
        super(activity, list);
        // The default of true is always overwritten by the constructor argument.
        this.hideArrow = hideArrow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AreaViewHolder viewHolder;
        if(convertView == null) {
            convertView = getInflater().inflate(R.layout.lv_item_area_selector, null);
            viewHolder = new AreaViewHolder();
            viewHolder.cityNameView = convertView.findViewById(R.id.txt_city_name);
            viewHolder.arrowView = convertView.findViewById(R.id.img_right_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AreaViewHolder)convertView.getTag();
        }

        AreaInfoEntity item = getItem(position);
        viewHolder.cityNameView.setText(item.areaName);
        // Visibility is set on every bind, not only at inflation, so a recycled row always matches
        // the flag.
        if(hideArrow) {
            viewHolder.arrowView.setVisibility(View.GONE);
        } else {
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class AreaViewHolder {
        public TextView cityNameView;

        public ImageView arrowView;
    }
}
