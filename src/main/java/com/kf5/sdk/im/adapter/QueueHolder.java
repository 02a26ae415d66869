/*
 * Shows a waiting-queue message. The constructor finds the text and cancel views and tags the row
 * with itself. bind sets the text and gives the cancel view a new CancelQueueLeaveMessage listener
 * built from the holder's context.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.adapter.listener.CancelQueueLeaveMessage;
import com.kf5.sdk.im.model.ChatMessage;
import com.kf5.sdk.system.base.BaseHolder;

//显示等待的队列消息体
class QueueHolder extends BaseHolder {

    private TextView queueContent;
    private TextView cancelButton;

    QueueHolder(View view) {
        super(view.getContext());
        queueContent= (TextView) view.findViewById(R.id.kf5_message_item_queue_content);
        cancelButton= (TextView) view.findViewById(R.id.kf5_message_item_cancel_queue);
        view.setTag(this);
    }

    public void bind(ChatMessage message, int position){
        queueContent.setText(message.getMessage());
         cancelButton.setOnClickListener(new CancelQueueLeaveMessage(context));
    }
}
