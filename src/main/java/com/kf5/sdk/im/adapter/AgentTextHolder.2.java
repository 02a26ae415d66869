package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.model.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;

/**
 * 描述：渠道座席文本消息
 */
class AgentTextHolder extends BaseMessageHolder {

    private CircleImageView headImage;
    private TextView messageText;
    private TextView dateText;
    AgentTextHolder(View view) {
        super(view.getContext());
        headImage= (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        messageText= (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText= (TextView) view.findViewById(R.id.kf5_tvDate);
        view.setTag(this);
    }

    /**
     * The three steps run in order inside one try. If an earlier step throws, the later ones are
     * skipped and the row keeps old values from the recycled view.
     */
    public void bind(ChatMessage message, int position, ChatMessage lastMessage){
        try {
            setImageResource(headImage, R.drawable.kf5_agent);
            bindTextContent(message, messageText, position);
            bindTime(position,dateText,message,lastMessage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
