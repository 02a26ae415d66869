/*
 * Holds the binding logic shared by the chat-row holders. Each subclass looks up its views once,
 * then calls these helpers on every bind to fill the avatar, the message body and the timestamp.
 * The text helpers render through TextViewUtil, and some also attach long-click listeners.
 * bindImage takes the first image source that exists: the upload's local path, a cache file named
 * by URL hash, or a network load. playVoice sizes a voice bubble from the clip's length or starts
 * a download. bindSendStatus styles the progress area by MessageStatus and then hands off to
 * bindTime, which decides from the previous message whether to show the date header.
 */
package com.kf5.sdk.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kf5.sdk.R;
import com.kf5.sdk.im.adapter.listener.FileClickListener;
import com.kf5.sdk.im.adapter.listener.FileLongClickListener;
import com.kf5.sdk.im.adapter.listener.ImageClickListener;
import com.kf5.sdk.im.adapter.listener.ImageLongClickListener;
import com.kf5.sdk.im.adapter.listener.MessageTextLongClickListener;
import com.kf5.sdk.im.adapter.listener.ResendMessageListener;
import com.kf5.sdk.im.adapter.listener.VoicePlayClickListener;
import com.kf5.sdk.im.database.FileCacheRecorder;
import com.kf5.sdk.im.callback.ResultCallback;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.entity.MessageStatus;
import com.kf5.sdk.im.entity.Upload;
import com.kf5.sdk.im.utils.ImageDisplayer;
import com.kf5.sdk.im.utils.ImageOptions;
import com.kf5.sdk.system.download.DownloadManager;
import com.kf5.sdk.system.utils.BitmapSaver;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.system.utils.HashUtil;
import com.kf5.sdk.system.utils.ImageLoader;
import com.kf5.sdk.system.utils.StoragePaths;
import com.kf5.sdk.system.utils.TextViewUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

abstract class BaseMessageHolder {
    /**
     * This is the row view's context, used for resources, listeners, the image loader and
     * MediaPlayer.
     */
    protected Context context;

    public BaseMessageHolder(Context context) {
        this.context = context;
    }

    /**
     * 绑定语音消息：设置点击播放的Listener，显示时长，本地没有时下载
     *
     * @param position
     * @param message
     * @param voiceContentText
     * @param progressBar
     * @param downloadingUrl
     * @param callback
     */
    protected final void playVoice(int position, ChatMessage message, TextView voiceContentText, ProgressBar progressBar, List<String> downloadingUrl, ResultCallback callback) {
        // A MediaPlayer is created only to read the clip's duration, and it is released at the
        // end.
        MediaPlayer player = null;
        // 获得view的实际大小，返回高和宽
        voiceContentText.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        // The natural width of the view, measured without constraints, is the base width of the
        // bubble.
        int width = voiceContentText.getMeasuredWidth();
        VoicePlayClickListener voiceListener = new VoicePlayClickListener(message,
                position);
        // The click listener is attached before any file check, so the row can be tapped even
        // while the file is still downloading.
        voiceContentText.setOnClickListener(voiceListener);

        Upload content = message.getUpload();
        // The first place looked in is a file named by the hash of the upload URL, with an .amr
        // extension.
        File file = new File(StoragePaths.VOICE_DIR + HashUtil.hash(content.getUrl()) + ".amr");
        if (file.exists()) {
            player = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
            if (player != null) {
                // The duration is whole seconds rounded up by adding one, so 4500 ms gives 4 + 1 =
                // 5. If create returns null, the text, the width and the progress bar stay
                // unchanged.
                int duration = player.getDuration() / 1000 + 1;
                voiceContentText.setText(duration + "''");

                int screenWidth = DisplayUtil.getScreenWidth(context);
                // Worked example: a screen 1080 wide gives 1080/3*2 = 720. With a measured width
                // of 120, per = (720-120)/60 = 10, and 5 seconds gives 5*10+120 = 170. At 60
                // seconds the bubble reaches two thirds of the screen.
                double per = ((double) (screenWidth / 3 * 2) - width) / 60.0;
                ViewGroup.LayoutParams params = voiceContentText.getLayoutParams();
                params.width = (int) (per * duration + width);
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                voiceContentText.setLayoutParams(params);

                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } else {
            // The fallback file uses the upload's own name. It is read only if the name resolves
            // inside VOICE_DIR.
            File namedFile = new File(StoragePaths.VOICE_DIR + content.getName());
            boolean inVoiceDir = isInsideFolder(StoragePaths.VOICE_DIR, namedFile);
            if (inVoiceDir && namedFile.exists()) {
                player = MediaPlayer.create(context, Uri.parse(namedFile.getAbsolutePath()));
                if (player != null) {
                    int duration = player.getDuration() / 1000 + 1;
                    voiceContentText.setText(duration + "''");

                    int screenWidth = DisplayUtil.getScreenWidth(context);
                    double per = ((double) (screenWidth / 3 * 2) - width) / 60.0;
                    ViewGroup.LayoutParams params = voiceContentText.getLayoutParams();
                    params.width = (int) (per * duration + width);
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    voiceContentText.setLayoutParams(params);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            } else {
                // The list is keyed by upload name, so a clip is downloaded at most once while its
                // name stays in the list. Names that resolve outside VOICE_DIR are never
                // downloaded.
                if (inVoiceDir && !downloadingUrl.contains(content.getName())) {
                    downloadingUrl.add(content.getName());
                    DownloadManager.getInstance().download(content.getUrl(), StoragePaths.VOICE_DIR, content.getName(), callback);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        if (player != null) {
            player.release();
        }
    }

    /**
     * Compares canonical paths, which resolves ".." segments. The appended separator keeps a
     * sibling such as "voice2/x" from matching the folder "voice". Any IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 绑定纯文本数据
     *
     * @param message
     * @param contentText
     * @param position
     */
    protected final void bindTextContent(ChatMessage message, TextView contentText, int position) {
        // Sets the text at a fixed size of 15 through TextViewUtil. The long-click listener
        // carries the row position.
        TextViewUtil.setTextWithSize(context, contentText, message.getMessage(), 15);
        contentText.setOnLongClickListener(new MessageTextLongClickListener(context, message, position));
    }

    /**
     * 绑定带表情的文本数据
     *
     * @param message
     * @param contentText
     * @param position
     */
    protected final void bindEmojiText(ChatMessage message, TextView contentText, int position) {
        // Passes the message type so TextViewUtil can choose how to render the text.
        TextViewUtil.setMessageText(contentText, message.getMessage(),
                message.getMessageType());
        contentText.setOnLongClickListener(new MessageTextLongClickListener(context, message, position));
    }

    /**
     * 设置纯文本数据
     *
     * @param message
     * @param contentText
     */
    protected final void bindPlainText(ChatMessage message, TextView contentText) {
        // Unlike the two helpers above, it attaches no long-click listener.
        TextViewUtil.setPlainText(contentText, message.getMessage());
    }

    /**
     * 绑定文件的超链接
     *
     * @param message
     * @param contentText
     * @param progressBar
     * @param progressLayout
     */
    protected final void bindLinkText(ChatMessage message, TextView contentText, ProgressBar progressBar, RelativeLayout progressLayout) {
        // Any null view is skipped. When present, the progress bar is hidden and the background is
        // cleared.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (progressLayout != null) {
            progressLayout.setBackgroundColor(0);
        }

        if (contentText != null) {
            // The link text is the upload's file name. Both listeners receive the whole message.
            contentText.setText(Html.fromHtml("<a href=\"\">" + message.getUpload().getName() + "</a>"));
            contentText.setOnClickListener(new FileClickListener(context, message));
            contentText.setOnLongClickListener(new FileLongClickListener(context, message));
        }
    }

    /**
     * 绑定图片消息
     *
     * @param position
     * @param message
     * @param contentImage
     */
    protected final void bindImage(int position, final ChatMessage message, ImageView contentImage) {
        final Upload content = message.getUpload();
        contentImage.setOnClickListener(new ImageClickListener(context, message));
        contentImage.setOnLongClickListener(new ImageLongClickListener(context, message, position));

        final String url = content.getUrl();
        String localPath = content.getLocalPath();
        // Click and long-click listeners are set first, so they apply on every path below,
        // including the failure image.
        if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {//如果本地文件存在
            File file = new File(localPath);
            ImageDisplayer.displayLocalImage(file.getAbsolutePath(), contentImage, ImageOptions.getMaxWidth(context), ImageOptions.getMaxHeight(context));
            loadImageUrl(contentImage, "file://" + file.getAbsolutePath());
        } else if (!TextUtils.isEmpty(url) && url.startsWith("http") && new File(StoragePaths.IMAGE_DIR + HashUtil.hash(url) + "." + content.getType()).exists()) {//如果本地不存在去文件缓存中查找文件是否存在
            File file = new File(StoragePaths.IMAGE_DIR + HashUtil.hash(url) + "." + content.getType());
            ImageDisplayer.displayLocalImage(file.getAbsolutePath(), contentImage, ImageOptions.getMaxWidth(context), ImageOptions.getMaxHeight(context));
            loadImageUrl(contentImage, "file://" + file.getAbsolutePath());
            // A cache hit is recorded against the message id.
            FileCacheRecorder.record(context, file.getAbsolutePath(), message.getId());
        } else if (!TextUtils.isEmpty(url) && url.startsWith("http")) {//如果文件缓存不存在则去网络加载
            // The view is sized from the upload's width and height before loading, so the row
            // keeps its size while the image arrives.
            ImageDisplayer.resizeImageView(contentImage, content.getWidth(), content.getHeight());
            ImageLoader.getInstance(context).displayWithListener(url, contentImage, new RequestListener<String, Bitmap>() {
                @Override
                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false leaves the failure to Glide's default handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // A loaded bitmap is saved to the hashed cache path, and that path becomes the
                    // upload's local path, so the next bind takes the first branch. Returning
                    // false lets Glide still set the bitmap on the view.
                    File file = new File(StoragePaths.IMAGE_DIR + HashUtil.hash(url) + "." + content.getType());
                    BitmapSaver.save(resource, content.getType(), file);
                    content.setLocalPath(file.getAbsolutePath());
                    FileCacheRecorder.record(context, file.getAbsolutePath(), message.getId());
                    return false;
                }
            });
        } else {
            // Shown when there is no usable local file and no http URL.
            setImageResource(contentImage, R.drawable.kf5_image_loading_failed);
        }
    }

    /**
     * 设置头像的数据
     *
     * @param headImage
     * @param resId
     */
    protected final void setImageResource(ImageView headImage, int resId) {
        // Loads the drawable through the shared ImageLoader for this context.
        ImageLoader.getInstance(context).displayResource(resId, headImage);
    }

    /**
     * 显示图片
     *
     * @param headImage
     */
    protected final void loadImageUrl(ImageView headImage, String uri) {
        ImageLoader.getInstance(context).display(uri, headImage);
    }

    /**
     * 绑定消息发送状态
     *
     * @param message
     * @param preMessage
     * @param position
     * @param dateText
     * @param progressBar
     * @param progressLayout
     */
    protected final void bindSendStatus(ChatMessage message, ChatMessage preMessage, int position, TextView dateText, ProgressBar progressBar, RelativeLayout progressLayout) {
        // Requires non-null progress views. SENDING and SUCCESS reset the background to
        // transparent and drop the resend click listener, because a reused row may still show the
        // failure drawable and resend its earlier message. Only FAILED rows get the resend click
        // listener. Other statuses leave the views as they were.
        if (message.getStatus() == MessageStatus.SENDING) {
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setBackgroundColor(0);
            progressLayout.setOnClickListener(null);
        } else if (message.getStatus() == MessageStatus.SUCCESS) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setBackgroundColor(0);
            progressLayout.setOnClickListener(null);
        } else if (message.getStatus() == MessageStatus.FAILED) {
            progressBar.setVisibility(View.GONE);
            progressLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kf5_message_send_failed_img_drawable));
            progressLayout.setOnClickListener(new ResendMessageListener(context, message));
        }
        // The date header is bound for every status, including ones not matched above.
        bindTime(position, dateText, message, preMessage);
    }

    /**
     * 绑定时间
     *
     * @param position
     * @param dateText
     * @param message
     * @param preMessage
     */
    protected final void bindTime(int position, TextView dateText, ChatMessage message, ChatMessage preMessage) {
        // The first row always shows a date. A created value below 1 is replaced by the current
        // time.
        if (position == 0) {
            if (message.getCreated() < 1) {
                dateText.setText(DisplayUtil.formatTime(System.currentTimeMillis()));
            } else {
                dateText.setText(DisplayUtil.formatTime(message.getCreated()));
            }
            dateText.setVisibility(View.VISIBLE);
        } else {
            // Other rows show the date only if it is more than 120 later than the previous
            // message. For example, 1000 then 1121 shows it, and 1000 then 1120 hides it. A null
            // previous message hides it.
            if (preMessage != null && message.getCreated() - preMessage.getCreated() > 2 * 60) {
                dateText.setText(DisplayUtil.formatTime(message.getCreated()));
                dateText.setVisibility(View.VISIBLE);
            } else {
                dateText.setVisibility(View.GONE);
            }
        }
    }
}
