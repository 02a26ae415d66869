/*
 * Click listener that plays a voice message through the shared VoicePlayer, trying local copies
 * before streaming. It first looks under StoragePaths.voicePath for a cached file named by the url
 * hash with an .amr suffix, then for the message's own file name in that folder, and finally
 * passes the remote url straight to the player.
 */
package com.kf5.sdk.im.adapter.listener;

import android.text.TextUtils;
import android.view.View;

import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.entity.MessageContent;
import com.kf5.sdk.system.utils.HashUtil;
import com.kf5.sdk.system.utils.StoragePaths;

import java.io.File;

/**
 * 类的描述.语音点击播放监听器
 *
 */
public class VoicePlayClickListener implements View.OnClickListener {

    private ChatMessage message;
    private int position;

    public VoicePlayClickListener(ChatMessage message, int position) {
        this.message = message;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            MessageContent mediaContent = message.getMessageContent();
            String url = mediaContent.getUrl();
            File cacheFile = new File(StoragePaths.voicePath + HashUtil.hash(url) + ".amr");
            if (cacheFile.exists()) {
                VoicePlayer.getInstance().startPlay(cacheFile.getAbsolutePath());
            } else {
                // Reached only when the hashed cache copy is missing.
                File file = new File(StoragePaths.voicePath + mediaContent.getFileName());
                if (file.exists()) {
                    VoicePlayer.getInstance().startPlay(file.getAbsolutePath());
                } else if (!TextUtils.isEmpty(url)) {
                    VoicePlayer.getInstance().startPlay(url);
                }
            }
        } catch (Exception e) {
            // A null message content throws at getUrl and is printed here, so the click is
            // dropped.
            e.printStackTrace();
        }
    }

}
