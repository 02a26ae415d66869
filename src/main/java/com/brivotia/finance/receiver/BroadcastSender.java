/*
 * Sends a system-wide broadcast from the application context with no extras; receivers must
 * register for this exact action string to hear it.
 */
package com.brivotia.finance.receiver;

import android.content.Intent;

import com.brivotia.finance.base.TSFinanceApplication;

/**
 * 应用内广播的发送
 */
public class BroadcastSender {

    public static final String ACTION_SYS_MESSAGE = "tsfinance.user.sys_message";

    /**
     * 通知用户已查看系统消息
     */
    public static void sendSysMessageBroadcast() {
        TSFinanceApplication.getInstance().sendBroadcast(new Intent(ACTION_SYS_MESSAGE));
    }
}
