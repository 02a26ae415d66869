/*
 * Builds an image-loader address by putting the scheme's prefix in front of a path.
 */
package com.kf5.sdk.system.utils;

import android.content.Context;

/**
 * 功能介绍：给ImageLoader用的图片地址：本地文件或资源图片
 */
public class ImageUri {

    public enum Scheme {
        FILE("file://"), DRAWABLE("drawable://");

        final String prefix;

        Scheme(String prefix) {
            this.prefix = prefix;
        }
    }

    public static String buildUri(Scheme scheme, Context context, String path) {
        return scheme.prefix + path;
    }
}
