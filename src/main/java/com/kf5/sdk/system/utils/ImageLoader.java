package com.kf5.sdk.system.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.a.a.a.a_2;
import com.kf5.sdk.R;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能介绍：图片显示：资源图片、本地文件，网络图片经由应用的HTTP工具下载
 */
public class ImageLoader {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(String uri, final ImageView imageView) {
        // The tag is set before every branch, so a local image also overrides an older network
        // load still pending for the same view.
        imageView.setTag(R.id.kf5_image_view, uri);
        if (uri.startsWith(ImageUri.Scheme.DRAWABLE.prefix)) {
            // The rest of the address must be a decimal resource id; otherwise parseInt throws
            // NumberFormatException.
            imageView.setImageResource(Integer.parseInt(uri.substring(ImageUri.Scheme.DRAWABLE.prefix.length())));
        } else if (uri.startsWith(ImageUri.Scheme.FILE.prefix)) {
            // Decoded at full size on the calling thread; a file that cannot be decoded leaves the
            // view with no bitmap.
            imageView.setImageBitmap(BitmapFactory.decodeFile(uri.substring(ImageUri.Scheme.FILE.prefix.length())));
        } else {
            final String url = uri;
            a_2.a().a(new Request.Builder().url(url).build(), new com.a.a.a.b.a() {
                @Override
                public Object b(Response response, int id) throws Exception {
                    // Returns null when the stream is not an image, and the success method below
                    // ignores null.
                    return BitmapFactory.decodeStream(response.body().byteStream());
                }

                @Override
                public void a(Object response, int id) {
                    // 行被复用后不再显示旧地址的图片
                    if (url.equals(imageView.getTag(R.id.kf5_image_view)) && response != null) {
                        imageView.setImageBitmap((android.graphics.Bitmap) response);
                    }
                }

                // Failures are ignored, and the view keeps whatever it showed before.
                @Override
                public void a(Call call, Exception e, int id) {
                }
            });
        }
    }
}
