package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * 坐席发送的文本消息
 */
class AgentTextHolder extends BaseMessageHolder {

    private CircleImageView headImage;
    private TextView contentText;
    private TextView dateText;

    /**
     * Stores itself as the row view's tag so a recycled row carries its holder.
     */
    AgentTextHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        contentText = (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        view.setTag(this);
    }

    public void bind(ChatMessage message, int position, ChatMessage preMessage) {
        // Any exception is printed and swallowed. A failing step skips the ones after it, and the
        // row keeps old values from the recycled view.
        try {
            setImageResource(headImage, R.drawable.kf5_agent);
            bindEmojiText(message, contentText, position);
            bindTime(position, dateText, message, preMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
