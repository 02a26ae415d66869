/*
 * Shows selectable options as rows of text with a check mark that is visible only when the item
 * reports itself selected. Rows are recycled through a holder stored in the view's tag.
 */
package com.kf5.sdk.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.base.CommonAdapter;
import com.kf5.sdk.ticket.model.CheckItem;

import java.util.List;

/**
 * 功能介绍：列表选择列表项适配器
 */
public class CheckListAdapter extends CommonAdapter<CheckItem> {

    public CheckListAdapter(Context context, List<CheckItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckItemHolder checkItemHolder;
        if (null == convertView) {
            convertView = inflateLayout(R.layout.kf5_check_list_item, parent);
            checkItemHolder = new CheckItemHolder();
            checkItemHolder.label = convertView.findViewById(R.id.kf5_check_item_tv);
            checkItemHolder.checkIcon = convertView.findViewById(R.id.kf5_check_item_img);
            convertView.setTag(checkItemHolder);
        } else {
            checkItemHolder = (CheckItemHolder) convertView.getTag();
        }
        CheckItem checkItem = getItem(position);
        checkItemHolder.label.setText(checkItem.getContent());
        // Both branches set visibility because a recycled row may still carry the previous item's
        // state; INVISIBLE keeps the icon's space, so the text does not shift between selected and
        // unselected rows.
        if (checkItem.isSelected()) {
            checkItemHolder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkItemHolder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class CheckItemHolder {
        TextView label;
        ImageView checkIcon;
    }

}
