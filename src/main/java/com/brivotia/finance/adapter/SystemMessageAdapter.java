/*
 * Lists system and order messages, each with its send time, a type badge and HTML content. getView
 * reuses rows through a holder kept in the view tag; the content color is set once when a row is
 * inflated, while time, content and badge are reset on every bind so recycled rows show the
 * current message.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.SystemMessageEntity;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;
import com.brivotia.finance.view.MTextView;

import java.util.List;

/**
 * 系统消息ListView
 *
 */
public class SystemMessageAdapter extends BaseListAdapter<SystemMessageEntity> {

    public SystemMessageAdapter(Activity activity, List<SystemMessageEntity> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMessageViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.getInflater().inflate(R.layout.lv_item_system_message, null);
            
            viewHolder = new SystemMessageViewHolder();
            viewHolder.sendTime = ViewUtils.findView(convertView, R.id.txt_message_send_time);
            viewHolder.typeDesc = ViewUtils.findView(convertView, R.id.txt_message_type_desc);
            viewHolder.content = ViewUtils.findView(convertView, R.id.txt_message_content);
            // Set once per inflated row, since every message uses the same content color.
            viewHolder.content.setTextColor(activity.getResources().getColor(R.color.font_color_for_important_element));
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SystemMessageViewHolder) convertView.getTag();
        }

        SystemMessageEntity item = this.getItem(position);
        // DateUtils.formatDateTime turns the stored send time into the displayed text.
        viewHolder.sendTime.setText(DateUtils.formatDateTime(item.sendTime));
        // Null or empty content becomes an empty string so Html.fromHtml always gets text.
        String content = "";
        if (StringUtils.isNotEmpty(item.content)) {
            content = item.content;
        }
        viewHolder.content.setMText(Html.fromHtml(content));
        // msgType 1 gives the system-message badge; any other value, including 0, gives the
        // order-message badge, and both branches set text, color and background so a recycled
        // badge never mixes styles.
        if (item.msgType == 1) {
            viewHolder.typeDesc.setText("系统消息");
            viewHolder.typeDesc.setTextColor(activity.getResources().getColor(R.color.color_for_system_btn_text));
            viewHolder.typeDesc.setBackgroundResource(R.drawable.sl_bg_for_system_msg);
        } else {
            viewHolder.typeDesc.setText("订单消息");
            viewHolder.typeDesc.setTextColor(activity.getResources().getColor(R.color.app_main_color));
            viewHolder.typeDesc.setBackgroundResource(R.drawable.sl_bg_for_order_msg);
        }
        
        return convertView;
    }

    private class SystemMessageViewHolder {
        public TextView sendTime;
        public TextView typeDesc;
        public MTextView content;
    }

}
