/*
 * Opens a tapped attachment's URL with an ACTION_VIEW intent and lets the system choose the app.
 */
package com.kf5.sdk.ticket.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.kf5.sdk.helpcenter.model.Attachment;

import java.util.List;

/**
 * 功能介绍：点击附件，交给系统打开它的地址
 */
public class ListItemClickHelp implements AdapterView.OnItemClickListener {

    private List<Attachment> attachments;
    private Context context;

    public ListItemClickHelp(List<Attachment> attachments, Context context) {
        this.attachments = attachments;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes attachments directly, so this list must match the adapter's items
        // in order; if no app can handle the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachments.get(position).getUrl())));
    }
}
