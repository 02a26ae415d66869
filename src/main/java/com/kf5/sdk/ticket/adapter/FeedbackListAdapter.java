/*
 * Lists the user's tickets with date, title, a status label and an update marker. The marker comes
 * from a local store that is passed in and opened by the constructor. Binding a row looks up the
 * ticket's saved last comment id and shows the marker when it differs from the one in the list
 * item. It records a new entry when the ticket is not yet stored. Status labels come from a string
 * array resource indexed by the ticket's numeric status.
 */
package com.kf5.sdk.ticket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.base.CommonAdapter;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.ticket.db.TicketUpdateDao;
import com.kf5.sdk.ticket.entity.FeedBackItem;
import com.kf5.sdk.ticket.model.TicketUpdate;

import java.util.List;

/**
 * 功能介绍：工单列表界面适配器
 */
public class FeedbackListAdapter extends CommonAdapter<FeedBackItem> {
    private TicketUpdateDao store;
    private String[] statusLabels;

    public FeedbackListAdapter(Context context, List<FeedBackItem> feedbackItems, TicketUpdateDao store) {
        super(context, feedbackItems);
        this.store = store;
        // The store is opened here and queried or written on every bind, so it has to stay open
        // for as long as this adapter renders rows.
        this.store.open();
        statusLabels = context.getResources().getStringArray(R.array.kf5_ticket_status);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackHolder feedbackHolder = null;
        if (convertView == null) {
            convertView = inflateLayout(R.layout.kf5_look_feed_back_listview_item, parent);
            feedbackHolder = new FeedbackHolder();
            feedbackHolder.date = (TextView) findView(convertView, R.id.kf5_look_feed_back_listitem_date);
            feedbackHolder.title = (TextView) findView(convertView, R.id.kf5_look_feed_back_listitem_title);
            feedbackHolder.status = (TextView) findView(convertView, R.id.kf5_look_feed_back_listitem_statu);
            feedbackHolder.updateIcon = (ImageView) findView(convertView, R.id.kf5_look_feed_back_listitem_update);
            convertView.setTag(feedbackHolder);
        } else {
            feedbackHolder = (FeedbackHolder) convertView.getTag();
        }
        feedbackHolder.bind(getItem(position));
        return convertView;
    }

    private class FeedbackHolder {
        TextView title, date, status;
        ImageView updateIcon;

        void bind(FeedBackItem feedBackItem) {
            // Ticket and comment ids are turned into strings, because the store looks up and
            // compares them as text.
            TicketUpdate update = store.queryById(String.valueOf(feedBackItem.getId()));
            if (update != null) {
                //数据库存在更新数据，需要再进一步判断是否一致
                if (TextUtils.equals(update.getLastCommentId(), String.valueOf(feedBackItem.getLast_comment_id()))) {
                    updateIcon.setVisibility(View.INVISIBLE);
                } else {
                    updateIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // The first time a ticket is seen, its current last comment id is saved as the
                // baseline and no marker is shown, so only a later change lights it up.
                TicketUpdate newUpdate = new TicketUpdate();
                newUpdate.setId(String.valueOf(feedBackItem.getId()));
                newUpdate.setLastCommentId(String.valueOf(feedBackItem.getLast_comment_id()));
                newUpdate.setRead(false);
                store.insert(newUpdate);
                updateIcon.setVisibility(View.INVISIBLE);
            }
            date.setText(DisplayUtil.formatDate(feedBackItem.getCreatedAt()));
            title.setText(feedBackItem.getTitle());
            // Statuses 0 through 4 map to the same array index; any other value leaves the status
            // text from the recycled row unchanged.
            switch (feedBackItem.getStatus()) {
                case 0:
                    status.setText(statusLabels[0]);
                    break;
                case 1:
                    status.setText(statusLabels[1]);
                    break;
                case 2:
                    status.setText(statusLabels[2]);
                    break;
                case 3:
                    status.setText(statusLabels[3]);
                    break;
                case 4:
                    status.setText(statusLabels[4]);
                    break;
            }
        }
    }
}
