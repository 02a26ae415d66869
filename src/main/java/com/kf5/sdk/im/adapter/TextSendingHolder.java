/*
 * Binds an end-user row that shows the upload's file name as a link. The progress views are always
 * hidden or cleared by bindLinkText and are not driven by send status.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * 客户发送的文件消息
 */
class TextSendingHolder extends BaseMessageHolder {

    public CircleImageView headImage;
    public TextView contentText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    public TextView dateText;

    /**
     * The progress bar and layout are passed to bindLinkText, which null-checks them.
     */
    TextSendingHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        contentText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    public void bind(ChatMessage message, int position, ChatMessage preMessage) {
        try {
            setImageResource(headImage, R.drawable.kf5_end_user);
            // Hides the progress bar and clears the layout background whatever the message status
            // is, then sets the link and its listeners.
            bindLinkText(message, contentText, progressBar, progressLayout);
            bindTime(position, dateText, message, preMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
