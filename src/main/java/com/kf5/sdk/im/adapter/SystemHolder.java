/*
 * Holder for system message rows. The constructor tags the row with itself for reuse, and bind
 * shows only the message text, with no avatar, time or status.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.model.ChatMessage;

class SystemHolder extends BaseMessageHolder {
    private TextView systemText;

    SystemHolder(View view) {
        super(view.getContext());
        systemText= (TextView) view.findViewById(R.id.kf5_message_item_system);
        view.setTag(this);
    }

    public void bind(ChatMessage message, int position, ChatMessage lastMessage){
        try {
            systemText.setText(message.getMessage());

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
