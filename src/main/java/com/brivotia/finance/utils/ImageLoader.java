/*
 * Thin wrappers over Glide whose loads follow the given context's lifecycle. One loads a URL with
 * a placeholder; the other decodes a local file at a size taken from dimension resources and
 * center-crops it.
 */
package com.brivotia.finance.utils;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

import com.bumptech.glide.Glide;

/**
 * 网络图片的加载
 */
public class ImageLoader {

    public static void loadImage(Context context, String url, int placeholderResId, ImageView imageView) {
        Glide.with(context).load(url).placeholder(placeholderResId).into(imageView);
    }

    /**
     * 本地图片，按两个尺寸资源的大小裁剪显示
     */
    public static void load(Context context, File file, ImageView imageView, int widthDimenRes, int heightDimenRes) {
        // Dimension resources resolve to whole pixels, so the decode size follows the screen
        // density instead of the file's full size.
        Glide.with(context).load(file).override(context.getResources().getDimensionPixelSize(widthDimenRes),
                context.getResources().getDimensionPixelSize(heightDimenRes)).centerCrop().into(imageView);
    }
}
