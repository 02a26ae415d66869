/*
 * Click listener for file messages that, after a confirm dialog, opens the locally stored copy of
 * the file in another app. The file name is built as in FileDownloadLongClick:
 * StoragePaths.filePath, the url hash, a dot and the content type. If that file exists, a VIEW
 * intent is sent only when DisplayUtil.isIntentAvailable reports a handler; otherwise, or when the
 * file is absent, a toast is shown instead.
 */
package com.kf5.sdk.im.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.entity.MessageContent;
import com.kf5.sdk.system.listener.BaseClickListener;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.system.utils.HashUtil;
import com.kf5.sdk.system.utils.StoragePaths;
import com.kf5.sdk.system.widget.MessageDialog;

import java.io.File;

/**
 * 类的描述.文件类消息点击
 *
 */
public class FileOpenClickListener extends BaseClickListener {

    private ChatMessage message;

    private MessageDialog dialog;

    public FileOpenClickListener(Context context, ChatMessage message) {
        super(context);
        this.message = message;
    }


    @Override
    public void onClick(View v) {
        // The dialog is created on the first click and kept in the field, so later clicks reuse
        // the same dialog and callback.
        if (dialog == null) {
            dialog = new MessageDialog(context);
            dialog.setMessage(context.getString(R.string.kf5_open_file_hint))
                    .setNegativeButton(context.getString(R.string.kf5_cancel), null)
                    .setPositiveButton(context.getString(R.string.kf5_open), new MessageDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.dismiss();
                            // The content is read at confirm time, not when the listener is made;
                            // no content or an empty url ends the callback silently.
                            MessageContent mediaContent = message.getMessageContent();
                            if (mediaContent != null) {
                                String url = mediaContent.getUrl();
                                if (!TextUtils.isEmpty(url)) {
                                    File file = new File(StoragePaths.filePath + HashUtil.hash(url) + "." + mediaContent.getType());
                                    if (file.exists()) {
                                        // A file uri with the content type's MIME type, so a
                                        // viewer for that type can take it.
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        // The MIME type comes from the content type used as a file
                                        // extension, e.g. pdf gives application/pdf.
                                        intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(mediaContent.getType()));
                                        // The standard browser application-id extra, set to this
                                        // app's package name.
                                        intent.putExtra("com.android.browser.application_id", context.getPackageName());
                                        // Checking first avoids the ActivityNotFoundException that
                                        // startActivity throws when no app takes the type, since
                                        // nothing in this callback catches it.
                                        if (DisplayUtil.isIntentAvailable(context,intent)) {
                                            context.startActivity(intent);
                                        } else {
                                            showToast(context.getString(R.string.kf5_no_file_found_hint));
                                        }
                                    } else {
                                        // A missing local file gets the kf5_download_file message
                                        // instead of an attempt to open anything.
                                        showToast(context.getString(R.string.kf5_download_file));
                                    }
                                }
                            }
                        }
                    });
        }
        dialog.show();
    }

}
