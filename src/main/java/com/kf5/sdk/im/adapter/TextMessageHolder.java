/*
 * Binds an agent row that shows the upload's file name as a clickable link, with the agent avatar
 * and an optional date header.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * 坐席发送的文件消息
 */
class TextMessageHolder extends BaseMessageHolder {

    public CircleImageView headImage;
    public TextView contentText;
    public TextView dateText;

    /**
     * Looks up the avatar, text and date views once and tags the view with this holder.
     */
    TextMessageHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        contentText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        view.setTag(this);
    }

    public void bind(ChatMessage message, int position, ChatMessage preMessage) {
        try {
            setImageResource(headImage, R.drawable.kf5_agent);
            // Nulls are passed for the progress views, so bindLinkText only sets the link text and
            // its listeners.
            bindLinkText(message, contentText, null, null);
            bindTime(position, dateText, message, preMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
