/*
 * Click listener for a failed message that, after confirmation, resends it through the
 * BaseChatActivity hosting it. For each handled type it drops the FileCacheRecorder record for the
 * message id, removes the old message from the activity and sends the content again as a new
 * message, choosing the send method from the message type. Nothing happens when the context is not
 * a BaseChatActivity or the message is null.
 */
package com.kf5.sdk.im.adapter.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.kf5.sdk.R;
import com.kf5.sdk.im.database.FileCacheRecorder;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.entity.MessageContent;
import com.kf5.sdk.im.ui.BaseChatActivity;
import com.kf5.sdk.system.listener.BaseClickListener;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.system.widget.MessageDialog;

import java.io.File;
import java.util.Collections;

/**
 * 类的描述.重新发送
 *
 */
public class ResendClick extends BaseClickListener {

    private ChatMessage message;

    public ResendClick(Context context, ChatMessage message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        try {
            new MessageDialog(context)
                    .setMessage(context.getString(R.string.kf5_resend_message_hint))
                    .setNegativeButton(context.getString(R.string.kf5_cancel), null)
                    .setPositiveButton(context.getString(R.string.kf5_resend), new MessageDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.dismiss();
                            if (context instanceof BaseChatActivity && message != null) {
                                BaseChatActivity activity = (BaseChatActivity) context;
                                // Types other than the three cases below fall through and leave
                                // the message as it is.
                                switch (message.getMessageType()) {
                                    case "chat.msg":
                                        FileCacheRecorder.removeRecord(context, message.getId());
                                        // The text is captured before the old message is removed,
                                        // and it goes out as a fresh text message.
                                        String text = message.getMessage();
                                        activity.removeMessage(message);
                                        activity.onSendTextMessage(text);
                                        break;
                                    case "chat.upload":
                                        MessageContent messageContent = message.getMessageContent();
                                        if (messageContent != null) {
                                            String mimeType = messageContent.getType();
                                            // Only image and voice uploads are resent; any other
                                            // MIME type does nothing, and its record is kept.
                                            if (DisplayUtil.isImage(mimeType)) {
                                                FileCacheRecorder.removeRecord(context,message.getId());
                                                String path = messageContent.getLocalPath();
                                                // Resending needs the local file; with an empty path
                                                // the old message stays in the list and nothing is
                                                // sent.
                                                if (!TextUtils.isEmpty(path)) {
                                                    activity.removeMessage(message);
                                                    // The image send takes a list, so the single file is
                                                    // wrapped in a one-element list.
                                                    activity.onSendImageMessage(Collections.singletonList(new File(path)));
                                                }
                                            } else if (DisplayUtil.isVoice(mimeType)){
                                                FileCacheRecorder.removeRecord(context,message.getId());
                                                String path = messageContent.getLocalPath();
                                                if (!TextUtils.isEmpty(path)) {
                                                    activity.removeMessage(message);
                                                    // Voice is resent from its local file path rather
                                                    // than a url.
                                                    activity.onSendVoiceMessage(path);
                                                }
                                            }
                                        }
                                        break;
                                    // chat.ai_send text takes the same steps as chat.msg but is
                                    // sent through onSendAITextMessage.
                                    case "chat.ai_send":
                                        FileCacheRecorder.removeRecord(context, message.getId());
                                        String aiText = message.getMessage();
                                        activity.removeMessage(message);
                                        activity.onSendAITextMessage(aiText);
                                        break;
                                }

                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            // This catch covers only building and showing the dialog; the resend itself runs later
            // in the button callback.
            e.printStackTrace();
        }
    }
}
