/*
 * Renders attachments as square thumbnail cells for a grid. getView inflates or reuses a cell,
 * sizes its image from the screen width, and hands the attachment to a holder that picks the image
 * source. Files whose extension counts as an image load from their URL, or as a local file URI
 * when the URL has no http prefix. Any other file shows a generic document drawable.
 */
package com.kf5.sdk.ticket.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kf5.sdk.R;
import com.kf5.sdk.helpcenter.model.Attachment;
import com.kf5.sdk.system.utils.ImageUri;
import com.kf5.sdk.system.base.CommonAdapter;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.system.utils.ImageLoader;

import java.util.List;

/**
 * 功能介绍：附件列表适配器
 */
public class AttachmentAdapter extends CommonAdapter<Attachment> {
    public AttachmentAdapter(Context context, List<Attachment> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder imageHolder;
        if (convertView == null) {
            convertView = inflateLayout(R.layout.kf5_grid_view_item, parent);
            imageHolder = new ImageHolder();
            imageHolder.image = (ImageView) findView(convertView, R.id.kf5_image_view);
            ViewGroup.LayoutParams layoutParams = imageHolder.image.getLayoutParams();
            // Width and height get the same value so each cell is square; for example, a
            // 1080-pixel-wide screen gives (1080 - 32) / 3 = 349 pixels with integer division.
            layoutParams.width = (DisplayUtil.getScreenWidth(context) - 32) / 3;
            layoutParams.height = (DisplayUtil.getScreenWidth(context) - 32) / 3;
            imageHolder.image.setLayoutParams(layoutParams);
            // The holder is cached on the view, so a recycled cell skips the lookup and resizing
            // and only rebinds.
            convertView.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) convertView.getTag();
        }
        imageHolder.bind(getItem(position));
        return convertView;
    }

    private class ImageHolder {
        ImageView image;

        void bind(Attachment attachment) {
            // 根据文件扩展名判断是否为图片
            String fileName = attachment.getName();
            // lastIndexOf takes the final extension, so "a.tar.gz" is tested as "gz"; a name
            // without a dot gives -1 and falls to the document icon.
            int dotIndex = fileName.lastIndexOf('.');
            if (dotIndex >= 0 && DisplayUtil.isImage(fileName.substring(dotIndex + 1))) {
                // The prefix test also matches https; any other value is treated as a local file
                // path.
                if (attachment.getUrl().startsWith("http")) {
                    ImageLoader.getInstance(context).displayImage(attachment.getUrl(), image);
                } else {
                    ImageLoader.getInstance(context).displayImage(ImageUri.buildUri(ImageUri.Scheme.FILE, context, attachment.getUrl()), image);
                }
            } else {
                ImageLoader.getInstance(context).displayImage(ImageUri.buildUri(ImageUri.Scheme.DRAWABLE, context, String.valueOf(R.drawable.kf5_document_img)), image);
            }
        }
    }
}
