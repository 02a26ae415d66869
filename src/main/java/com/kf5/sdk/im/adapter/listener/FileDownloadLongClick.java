/*
 * Long-click listener for file messages that checks whether the file is already in local storage
 * and otherwise offers a download dialog. The local name is StoragePaths.filePath plus
 * HashUtil.hash of the url, a dot and the content type, the same name FileOpenClickListener looks
 * up. The dialog is built once per listener and reused on later presses.
 */
package com.kf5.sdk.im.adapter.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.im.entity.MessageContent;
import com.kf5.sdk.system.listener.BaseLongClickListener;
import com.kf5.sdk.system.utils.HashUtil;
import com.kf5.sdk.system.utils.StoragePaths;
import com.kf5.sdk.system.widget.MessageDialog;

import java.io.File;

/**
 * 类的描述.文件下载长按监听
 */
public class FileDownloadLongClick extends BaseLongClickListener {

    private ChatMessage message;

    public FileDownloadLongClick(Context context, ChatMessage message) {
        super(context);
        this.message = message;
    }

    private MessageDialog dialog;

    @Override
    public boolean onLongClick(View v) {
        MessageContent mediaContent = message.getMessageContent();
        // Messages with no content or an empty url fall through, and only the long press is
        // consumed.
        if (mediaContent != null) {
            String url = mediaContent.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // For example, a url hashing to h with type pdf maps to filePath followed by
                // h.pdf.
                File file = new File(StoragePaths.filePath + HashUtil.hash(url) + "." + mediaContent.getType());
                if (file.exists()) {
                    Toast.makeText(context, context.getString(R.string.kf5_file_downloaded), Toast.LENGTH_SHORT).show();
                } else {

                    // The first press builds the dialog and stores it in the field, so repeated
                    // presses show the same instance.
                    if (dialog == null) {
                        dialog = new MessageDialog(context);
                        dialog.setMessage(context.getString(R.string.kf5_download_file_hint))
                                .setNegativeButton(context.getString(R.string.kf5_cancel), null)
                                .setPositiveButton(context.getString(R.string.kf5_download), new MessageDialog.OnDialogClickListener() {
                                    @Override
                                    public void onClick(MessageDialog dialog) {
                                        dialog.dismiss();
                                        Toast.makeText(context, context.getString(R.string.kf5_start_to_download), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                    dialog.show();
                }
            }
        }
        // True on every path, whether or not a toast or dialog was shown.
        return true;
    }
}
