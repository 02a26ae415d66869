/*
 * Copies a long-pressed attachment's URL by handing it to CopyTextLongClickListener for that row's
 * view.
 */
package com.kf5.sdk.ticket.listener;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.kf5.sdk.helpcenter.model.Attachment;
import com.kf5.sdk.system.listener.CopyTextLongClickListener;

import java.util.List;

/**
 * 功能介绍：长按附件，复制它的地址
 */
public class NotificAttachmentLongClickListener implements AdapterView.OnItemLongClickListener {

    private List<Attachment> attachments;
    private Context context;

    public NotificAttachmentLongClickListener(List<Attachment> attachments, Context context) {
        this.attachments = attachments;
        this.context = context;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A new copier is built on each press with that row's URL. Its onLongClick result is
        // returned, which tells the list whether the press was consumed. The position must index
        // the same list the adapter shows.
        return new CopyTextLongClickListener(context, attachments.get(position).getUrl()).onLongClick(view);
    }
}
