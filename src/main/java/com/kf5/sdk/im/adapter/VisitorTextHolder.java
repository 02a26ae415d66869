/*
 * Binds a visitor text message row. The constructor collects the avatar, text, date, progress bar
 * and progress layout and stores itself as the row's tag for MessageListAdapter to reuse. bind
 * fills these views for each message.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.model.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;

//来访者文本消息
class VisitorTextHolder extends BaseMessageHolder {
    private CircleImageView headImage;
    private TextView messageText;
    private TextView dateText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    VisitorTextHolder(View view) {
        super(view.getContext());
        headImage= (CircleImageView) view.findViewById(R.id.kf5_message_item_with_text_head_img);
        messageText= (TextView) view.findViewById(R.id.kf5_message_item_with_text);
        dateText= (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout= (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    /**
     * Sets the avatar, the text and then the send status, in that order inside one try block.
     * bindSendStatus gets lastMessage along with the date and progress views. An exception stops
     * the remaining steps and is only printed.
     */
    public void bind(ChatMessage message, int position, ChatMessage lastMessage){
        try {
            setImageResource(headImage, R.drawable.kf5_end_user);
            bindTextContent(message, messageText, position);
            bindSendStatus(message,lastMessage,position, dateText, progressBar, progressLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
