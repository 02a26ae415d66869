/*
 * Passes two broadcast actions on to a single listener: a plain refresh signal, and an update that
 * carries a ticket id and its last comment id as int extras.
 */
package com.kf5.sdk.ticket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 功能介绍：工单列表的刷新广播：REFRESH 新建了工单，UPDATE 用户回复了工单（id、last_comment_id）
 */
public class TicketRefreshReceiver extends BroadcastReceiver {

    public static final String ACTION_REFRESH = "com.kf5sdk.ticket.REFRESH";
    public static final String ACTION_UPDATE = "com.kf5sdk.ticket.UPDATE";

    private RefreshTicketListener listener;

    public void setRefreshTicketListener(RefreshTicketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped, not queued.
        if (listener == null) {
            return;
        }
        if (ACTION_REFRESH.equals(intent.getAction())) {
            listener.refreshTicket();
        } else if (ACTION_UPDATE.equals(intent.getAction())) {
            // A missing extra reads as 0.
            listener.updateLastCommentId(intent.getIntExtra("id", 0), intent.getIntExtra("last_comment_id", 0));
        }
    }

    public interface RefreshTicketListener {
        void refreshTicket();

        /**
         * last is the newest comment id of ticket id.
         */
        void updateLastCommentId(int id, int last);
    }
}
