/*
 * Binds an end-user text row with emoji-aware text, a progress area that reflects the message's
 * send status, and an optional date header.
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
 * 客户发送的文本消息，带发送状态
 */
class AgentSendingHolder extends BaseMessageHolder {

    private CircleImageView headImage;
    private TextView contentText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private TextView dateText;

    /**
     * The progress bar and layout found here must be non-null, because bindSendStatus uses them
     * without null checks.
     */
    AgentSendingHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        contentText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    /**
     * bindSendStatus also binds the date header, so bindTime is not called here. Any exception is
     * printed and skips the remaining steps.
     */
    public void bind(ChatMessage message, int position, ChatMessage preMessage) {
        try {
            setImageResource(headImage, R.drawable.kf5_end_user);
            bindEmojiText(message, contentText, position);
            bindSendStatus(message, preMessage, position, dateText, progressBar, progressLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
