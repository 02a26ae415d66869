/*
 * Reports through NotificationManagerCompat whether the user currently allows this app to post
 * notifications; nothing is cached, so every call reads the current setting again.
 */
package com.brivotia.finance.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 系统通知的开关
 */
public class NotificationUtils {

    /**
     * @return 用户是否允许本应用显示通知
     */
    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
