/*
 * Binds the user's support tickets for a list view, showing the description or title, the creation
 * time and a status label. Both the label's text and its color come from the numeric status.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.entity.kfentity.KFUserTicketItem;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

/**
 * 我的反馈列表：标题（或描述）、提交时间、工单状态
 */
public class TicketListAdapter extends BaseListAdapter<KFUserTicketItem> {

    public TicketListAdapter(Activity activity, List<KFUserTicketItem> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.getInflater().inflate(R.layout.lv_item_user_ticket, null);
        }
        KFUserTicketItem item = this.getItem(position);
        TextView title = ViewUtils.findView(convertView, R.id.txt_ticket_title);
        // An empty description still wins over the title; only a null description falls back.
        title.setText(item.description != null ? item.description : item.title);
        TextView time = ViewUtils.findView(convertView, R.id.txt_ticket_create_time);
        // 客服系统的时间以秒为单位
        time.setText(DateUtils.formatDateTime(item.createTime * 1000));
        TextView status = ViewUtils.findView(convertView, R.id.txt_ticket_status);
        String[] statusNames = activity.getResources().getStringArray(R.array.kf5_ticket_status);
        // The status is clamped into the array's range before indexing: with five names, status -1
        // shows entry 0 and status 9 shows entry 4.
        status.setText(statusNames[Math.max(0, Math.min(item.status, statusNames.length - 1))]);
        // 已解决、已关闭的问题状态显示为灰色
        status.setTextColor(activity.getResources().getColor(item.status == 3 || item.status == 4
                ? R.color.font_color_for_less_important_element : R.color.app_main_color));
        return convertView;
    }
}
