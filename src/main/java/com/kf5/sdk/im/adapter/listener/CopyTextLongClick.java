/*
 * Long-click listener that asks through a MessageDialog whether to copy a chat message's text. On
 * confirmation it copies message.getMessage() to the clipboard through DisplayUtil and shows a
 * toast.
 */
package com.kf5.sdk.im.adapter.listener;

import android.content.Context;
import android.view.View;

import com.kf5.sdk.R;
import com.kf5.sdk.im.entity.ChatMessage;
import com.kf5.sdk.system.listener.BaseLongClickListener;
import com.kf5.sdk.system.utils.DisplayUtil;
import com.kf5.sdk.system.widget.MessageDialog;

/**
 * 类的描述.文本长摁操作，复制文本到粘贴板
 *
 */
public class CopyTextLongClick extends BaseLongClickListener {

    private ChatMessage message;
    private int position;

    public CopyTextLongClick(Context context, ChatMessage message, int position) {
        super(context);
        this.position = position;
        this.message = message;
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            // A new dialog is built on every long press; nothing is kept between presses.
            new MessageDialog(context)
                    .setMessage(context.getString(R.string.kf5_copy_text_hint))
                    .setNegativeButton(context.getString(R.string.kf5_cancel), null)
                    .setPositiveButton(context.getString(R.string.kf5_copy), new MessageDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(MessageDialog dialog) {
                            dialog.dismiss();
                            // The text is read when the button is pressed, from the message given
                            // to the constructor.
                            DisplayUtil.copyText(message.getMessage(), context);
                            showToast(context.getString(R.string.kf5_copied));
                        }
                    })
                    .show();
        } catch (Exception e) {
            // A failure while building or showing the dialog is only printed; the long press still
            // counts as consumed.
            e.printStackTrace();
        }

        // Returning true also stops a normal click from firing after the long press.
        return true;
    }

}
