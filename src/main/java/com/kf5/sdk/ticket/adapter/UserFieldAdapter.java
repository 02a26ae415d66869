/*
 * Lists ticket attributes as name and value pairs, one row each. Rows are reused through a holder
 * kept in the view's tag, so a recycled row only rebinds its text.
 */
package com.kf5.sdk.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.base.CommonAdapter;
import com.kf5.sdk.ticket.model.TicketAttribute;

import java.util.List;

/**
 * 功能介绍：用户字段列表适配器
 */
public class UserFieldAdapter extends CommonAdapter<TicketAttribute> {
    public UserFieldAdapter(Context context, List<TicketAttribute> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FieldHolder fieldHolder;
        if (convertView == null) {
            // Creating the holder before inflating is harmless, because its fields are filled only
            // after the view exists.
            fieldHolder = new FieldHolder();
            convertView = inflateLayout(R.layout.kf5_user_field_item, parent);
            fieldHolder.name = (TextView) findView(convertView, R.id.kf5_user_field_name);
            fieldHolder.value = (TextView) findView(convertView, R.id.kf5_user_field_value);
            convertView.setTag(fieldHolder);
        } else {
            fieldHolder = (FieldHolder) convertView.getTag();
        }
        // bind overwrites both text views every time, so a recycled row never shows the previous
        // attribute's name or value.
        fieldHolder.bind(getItem(position));
        return convertView;
    }

    private class FieldHolder {
        TextView name, value;

        void bind(TicketAttribute attribute) {
            name.setText(attribute.getName());
            value.setText(attribute.getValue());
        }
    }
}
