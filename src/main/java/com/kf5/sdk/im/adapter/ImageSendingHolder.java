/*
 * Binds an end-user image row. The image is loaded through bindImage, and the progress area
 * reflects the message's send status. The date header comes from bindSendStatus, which calls
 * bindTime after it styles the progress bar and layout.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;
import com.kf5.sdk.im.widget.MaskImage;

/**
 * 客户发送的图片消息，带发送状态
 */
class ImageSendingHolder extends BaseMessageHolder {

    private CircleImageView headImage;
    private MaskImage contentImage;
    private TextView dateText;
    //发送中
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;

    /**
     * The progress bar and layout must exist in this layout, because bindSendStatus dereferences
     * them without null checks.
     */
    ImageSendingHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_image_head_img);
        contentImage = (MaskImage) view.findViewById(R.id.kf5_message_item_with_image_content_img);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        progressBar = (ProgressBar) view.findViewById(R.id.kf5_progressbar);
        progressLayout = (RelativeLayout) view.findViewById(R.id.kf5_progress_layout);
        view.setTag(this);
    }

    /**
     * If bindImage throws, the avatar and status steps are skipped and the exception is printed.
     */
    public void bind(ChatMessage message, int position, ChatMessage preMessage, BaseAdapter imageController) {
        try {
            bindImage(position, message, contentImage);
            setImageResource(headImage, R.drawable.kf5_end_user);
            // SENDING shows the bar, and FAILED shows the failure drawable with a resend click
            // listener.
            bindSendStatus(message, preMessage, position, dateText, progressBar, progressLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
