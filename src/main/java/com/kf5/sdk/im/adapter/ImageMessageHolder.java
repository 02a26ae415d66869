/*
 * Binds an agent image row: the image through bindImage, the agent avatar, and an optional date
 * header.
 */
package com.kf5.sdk.im.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.widget.CircleImageView;
import com.kf5.sdk.im.widget.MaskImage;
import com.kf5.sdk.system.utils.ImageLoader;

/**
 * 坐席发送的图片消息
 */
class ImageMessageHolder extends BaseMessageHolder {

    private CircleImageView headImage;
    private MaskImage contentImage;
    private TextView dateText;

    /**
     * Looks up the avatar, the masked image and the date view, then stores the holder on the view
     * for reuse.
     */
    ImageMessageHolder(View view) {
        super(view.getContext());
        headImage = (CircleImageView) view.findViewById(R.id.kf5_message_item_with_image_head_img);
        contentImage = (MaskImage) view.findViewById(R.id.kf5_message_item_with_image_content_img);
        dateText = (TextView) view.findViewById(R.id.kf5_tvDate);
        view.setTag(this);
    }

    public void bind(ChatMessage message, int position, ChatMessage preMessage, BaseAdapter imageController) {
        try {
            // bindImage runs first and attaches click and long-click listeners to the image. If it
            // throws, the avatar and date steps are skipped and the exception is printed.
            bindImage(position, message, contentImage);
            setImageResource(headImage, R.drawable.kf5_agent);
            ImageLoader.getInstance(context).displayResource(R.drawable.kf5_agent, headImage);
            bindTime(position, dateText, message, preMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
