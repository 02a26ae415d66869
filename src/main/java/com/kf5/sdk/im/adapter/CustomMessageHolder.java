/*
 * Binds a row with the agent avatar, plain text without a long-click listener, and an optional
 * date header. Any exception is printed and the remaining steps are skipped.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * 自定义消息
 */
public class CustomMessageHolder extends BaseMessageHolder {

    private CircleImageView headImage;
    private TextView contentText;
    private TextView dateText;

    /**
     * The content and date views are looked up once, and setTag(this) lets the adapter reuse this
     * holder.
     */
    public CustomMessageHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_head_img);
        contentText = (TextView) view.findViewById(R.id.kf5_message_item_with_custom_content);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        view.setTag(this);
    }

    public void bind(ChatMessage message, int position, ChatMessage preMessage) {
        try {
            setImageResource(headImage, R.drawable.kf5_agent);
            bindPlainText(message, contentText);
            bindTime(position, dateText, message, preMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
