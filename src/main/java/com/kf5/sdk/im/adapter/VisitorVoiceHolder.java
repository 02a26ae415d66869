/*
 * Binds a visitor voice message row. The views are found once and the holder is tagged onto the
 * row; bind then sets up playback, the visitor avatar and the send status.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.callback.ResultCallback;
import com.kf5.sdk.im.model.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;

import java.util.List;

/**
 * 描述：来访者语音
 */
//来访者语音消息
 class VisitorVoiceHolder extends BaseMessageHolder {

    private CircleImageView headImage;
    private TextView voiceView;
    private TextView dateText;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    VisitorVoiceHolder(View view) {
        super(view.getContext());
        headImage= (CircleImageView) view.findViewById(R.id.kf5_message_item_with_voice_head_img);
        voiceView= (TextView) view.findViewById(R.id.kf5_message_item_with_voice);
        dateText= (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout= (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    /**
     * Unlike AgentVoiceHolder, this passes null to playVoice instead of a progress bar. The
     * progress bar and its layout go to bindSendStatus, together with lastMessage. pendingIds and
     * resultCallback come from MessageListAdapter and are handed straight to playVoice.
     */
    public void bind(ChatMessage message, int position, ChatMessage lastMessage, List<String> pendingIds, ResultCallback resultCallback) {
        try {
            playVoice(position, message, voiceView,null, pendingIds, resultCallback);
            setImageResource(headImage, R.drawable.kf5_end_user);
            bindSendStatus(message, lastMessage, position, dateText, progressBar, progressLayout);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
