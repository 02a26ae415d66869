/*
 * Click listener that opens ImageActivity for one image message, choosing the best source for it.
 * It prefers the sender's local file, then a cached copy under StoragePaths.imagePath named by the
 * url hash and type, and only then the remote url. Local choices are wrapped by ImageUri with the
 * FILE scheme, and the single chosen entry is passed in the image_urls extra.
 */
package com.kf5.sdk.im.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.entity.MessageContent;
import com.kf5.sdk.im.image.loader.ImageUri;
import com.kf5.sdk.system.listener.BaseClickListener;
import com.kf5.sdk.system.utils.HashUtil;
import com.kf5.sdk.system.utils.StoragePaths;
import com.kf5.sdk.system.ui.ImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述.图片预览单击事件
 *
 */
public class ImagePreviewClick extends BaseClickListener {

    private final ChatMessage message;

    public ImagePreviewClick(Context context, ChatMessage message) {
        super(context);
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        try {
            // A null message or content means there is nothing to preview, so the click is
            // ignored.
            if (message == null) {
                return;
            }

            MessageContent mediaContent = message.getMessageContent();

            if (mediaContent == null) {
                return;
            }

            Intent intent = new Intent(context, ImageActivity.class);
            List<String> serverUrls = new ArrayList<>();
            String localPath = mediaContent.getLocalPath();
            // A localPath that is set but whose file no longer exists falls through to the cache
            // and url checks.
            if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                serverUrls.add(ImageUri.wrap(ImageUri.Scheme.FILE, context, localPath));
            } else {
                String url = mediaContent.getUrl();
                File cacheFile = new File(StoragePaths.imagePath + HashUtil.hash(url) + "." + mediaContent.getType());
                if (cacheFile.exists()) {
                    serverUrls.add(ImageUri.wrap(ImageUri.Scheme.FILE, context, cacheFile.getAbsolutePath()));
                } else {
                    // With no local or cached copy, the viewer gets the remote url as it is.
                    serverUrls.add(mediaContent.getUrl());
                }
            }

            intent.putExtra("image_index", 1);
            // The cast holds because serverUrls was created as an ArrayList above.
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) serverUrls);
            context.startActivity(intent);

        } catch (Exception e) {
            // Any failure, including startActivity, is printed and the click is dropped.
            e.printStackTrace();
        }
    }

}
