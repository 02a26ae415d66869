/*
 * Binds an agent voice message row. The constructor finds the avatar, voice label, date and
 * progress views in the inflated row and stores itself as the row's tag so MessageListAdapter can
 * take it back when the row is reused. bind fills those views for each message.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.callback.ResultCallback;
import com.kf5.sdk.im.model.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;

import java.util.List;

/**
 * 描述：语音消息
 */
class AgentVoiceHolder extends BaseMessageHolder {

    private CircleImageView headImage;
    private TextView voiceView;
    private TextView dateText;
    private ProgressBar progressBar;
    AgentVoiceHolder(View view) {
        super(view.getContext());
        headImage= (CircleImageView) view.findViewById(R.id.kf5_message_item_with_voice_head_img);
        voiceView= (TextView) view.findViewById(R.id.kf5_message_item_with_voice);
        dateText= (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        view.setTag(this);
    }

    /**
     * The steps run in order inside one try block, so if playVoice throws, the avatar and time are
     * not set on this bind and the exception is only printed. pendingIds and resultCallback come
     * from the adapter and are passed on to playVoice, and lastMessage (the previous row) goes to
     * bindTime.
     */
    public void bind(ChatMessage message, int position, ChatMessage lastMessage,List<String> pendingIds,ResultCallback resultCallback){
        try {
            playVoice(position,message,voiceView,progressBar,pendingIds,resultCallback);
            setImageResource(headImage, R.drawable.kf5_agent);
            bindTime(position,dateText,message,lastMessage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
