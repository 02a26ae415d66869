/*
 * Binds support ticket comments for a list view, showing the author, the comment time, the body
 * and the names of any attachments. Non-empty HTML content is rendered and takes precedence over
 * the plain content.
 */
package com.brivotia.finance.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.entity.kfentity.KFTicketAttachment;
import com.brivotia.finance.entity.kfentity.KFTicketComment;
import com.brivotia.finance.utils.DateUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.List;

/**
 * 反馈详情的留言：留言人、时间、内容和附件名
 */
public class TicketCommentAdapter extends BaseListAdapter<KFTicketComment> {

    public TicketCommentAdapter(Activity activity, List<KFTicketComment> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Every view is set on each call, including the attachment line's visibility, so a
            // recycled row never keeps the previous comment's attachments.
            convertView = this.getInflater().inflate(R.layout.lv_item_ticket_comment, null);
        }
        KFTicketComment comment = this.getItem(position);
        ((TextView) ViewUtils.findView(convertView, R.id.txt_comment_author)).setText(comment.authorName);
        // 客服系统的时间以秒为单位
        ((TextView) ViewUtils.findView(convertView, R.id.txt_comment_time)).setText(DateUtils.formatDateTime(comment.createTime * 1000));
        ((TextView) ViewUtils.findView(convertView, R.id.txt_comment_content)).setText(
                StringUtils.isNotEmpty(comment.htmlContent) ? Html.fromHtml(comment.htmlContent) : comment.content);
        // Names are joined with newlines and no leading separator, so a.png and b.pdf become two
        // lines; with no attachments the text is empty and the view is hidden.
        StringBuilder names = new StringBuilder();
        for (KFTicketAttachment attachment : comment.mAttachmentList) {
            names.append(names.length() > 0 ? "\n" : "").append(attachment.name);
        }
        TextView attachments = ViewUtils.findView(convertView, R.id.txt_comment_attachments);
        attachments.setText(names);
        attachments.setVisibility(names.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
