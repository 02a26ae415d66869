/*
 * Long-press handler that puts its fixed text on the clipboard as plain text and confirms with a
 * toast.
 */
package com.kf5.sdk.system.listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.kf5.sdk.R;

/**
 * 功能介绍：长按复制文本
 */
public class CopyTextLongClickListener implements View.OnLongClickListener {

    private Context context;
    private String text;

    public CopyTextLongClickListener(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        Toast.makeText(context, R.string.kf5_copied, Toast.LENGTH_SHORT).show();
        // Returning true consumes the long press, so no click or context menu follows it.
        return true;
    }
}
