/*
 * Click handler that, only when its context is a BaseChatActivity, asks through a MessageDialog
 * whether to leave the queue and write a message. Confirming dismisses the dialog and calls the
 * activity's leaveMessage. Any exception while building or showing the dialog is printed and
 * dropped, so the click cannot crash the list.
 */
package com.kf5.sdk.im.adapter.listener;

import android.content.Context;
import android.view.View;

import com.kf5.sdk.R;
import com.kf5.sdk.im.ui.BaseChatActivity;
import com.kf5.sdk.system.listener.BaseClickListener;
import com.kf5.sdk.system.widget.MessageDialog;

/**
 * 功能描述：等待列表中的取消排队留言框
 */
public class CancelQueueLeaveMessage extends BaseClickListener {

    public CancelQueueLeaveMessage(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        try {
            // The cast inside the positive button relies on this check; for any other context the
            // click does nothing.
            if (context instanceof BaseChatActivity) {
                new MessageDialog(context)
                        .setMessage(context.getString(R.string.kf5_cancel_queue_leave_message_hint))
                        .setNegativeButton(context.getString(R.string.kf5_cancel), null)
                        .setPositiveButton(context.getString(R.string.kf5_leave_message), new MessageDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(MessageDialog dialog) {
                                dialog.dismiss();
                                ((BaseChatActivity) context).leaveMessage();
                            }
                        }).show();
            }
        } catch (Exception e) {
            // Only the dialog setup is covered here, since the button callback runs later.
            e.printStackTrace();
        }
    }
}
