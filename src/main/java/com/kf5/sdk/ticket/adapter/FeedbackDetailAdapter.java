/*
 * Shows the comments of one ticket. Each row has linked content text that can be copied on long
 * press, a formatted date, the author, an optional grid of attachments and a send-status
 * indicator. getView recycles rows through a holder, and the holder's bind builds a new
 * AttachmentAdapter for each comment that has attachments. Click and long-click listeners are
 * wired to that same attachment list. The message status decides whether the progress bar or the
 * failure icon is shown.
 */
package com.kf5.sdk.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.system.base.CommonAdapter;
import com.kf5.sdk.system.listener.CopyTextLongClickListener;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.system.utils.TextViewUtil;
import com.kf5.sdk.system.widget.NoScrollGridView;
import com.kf5.sdk.ticket.listener.ListItemClickHelp;
import com.kf5.sdk.ticket.listener.NotificAttachmentLongClickListener;
import com.kf5.sdk.ticket.model.TicketComment;

import java.util.List;

/**
 * 功能介绍：工单详情界面适配器
 */
public class FeedbackDetailAdapter extends CommonAdapter<TicketComment> {

    public FeedbackDetailAdapter(Context context, List<TicketComment> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailHolder detailHolder;
        if (convertView == null) {
            convertView = inflateLayout(R.layout.kf5_feed_back_detail_item, parent);
            detailHolder = new DetailHolder();
            detailHolder.content = (TextView) findView(convertView, R.id.kf5_feed_back_detail_content);
            detailHolder.date = (TextView) findView(convertView, R.id.kf5_feed_back_detail_date);
            detailHolder.name = (TextView) findView(convertView, R.id.kf5_feed_back_detail_name);
            detailHolder.gridView = (NoScrollGridView) findView(convertView, R.id.kf5_feed_back_detai_grid_view);
            detailHolder.progressBar = (ProgressBar) findView(convertView, R.id.kf5_progressBar);
            detailHolder.failedIcon = (ImageView) findView(convertView, R.id.kf5_feed_back_detail_failed_image);
            convertView.setTag(detailHolder);
        } else {
            detailHolder = (DetailHolder) convertView.getTag();
        }
        // bind gets the adapter's context passed in and resets each widget it owns, since recycled
        // rows keep whatever an earlier comment set.
        detailHolder.bind(context, getItem(position));
        return convertView;
    }

    private class DetailHolder {
        TextView content, date, name;
        NoScrollGridView gridView;
        ProgressBar progressBar;
        ImageView failedIcon;

        void bind(Context context, TicketComment comment) {
            TextViewUtil.setTextWithLinks(context, content, comment.getContent(), 3);
            content.setOnLongClickListener(new CopyTextLongClickListener(context, comment.getContent()));
            date.setText(DisplayUtil.formatDate(comment.getCreatedAt()));
            name.setText(comment.getAuthorName());
            // A null or empty attachment list hides the grid with GONE so it takes no space; the
            // adapter and both listeners share one list, so a grid position indexes the same
            // attachment in each.
            if (comment.getAttachments() != null && comment.getAttachments().size() > 0) {
                AttachmentAdapter attachmentAdapter = new AttachmentAdapter(context, comment.getAttachments());
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(attachmentAdapter);
                gridView.setOnItemClickListener(new ListItemClickHelp(comment.getAttachments(), context));
                gridView.setOnItemLongClickListener(new NotificAttachmentLongClickListener(comment.getAttachments(), context));
            } else {
                gridView.setVisibility(View.GONE);
            }
            // SENDING shows only the progress bar, FAILED only the failure icon, and SUCCESS
            // neither; any other status leaves both widgets as the recycled row had them.
            switch (comment.getMessageStatus()) {
                case SUCCESS:
                    progressBar.setVisibility(View.INVISIBLE);
                    failedIcon.setVisibility(View.INVISIBLE);
                    break;
                case SENDING:
                    progressBar.setVisibility(View.VISIBLE);
                    failedIcon.setVisibility(View.INVISIBLE);
                    break;
                case FAILED:
                    progressBar.setVisibility(View.INVISIBLE);
                    failedIcon.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }
}
