/*
 * Supplies the help desk base address and the current user's token, which is read from the host's
 * session store on every call rather than cached.
 */
package com.kf5.sdk.system.utils;

import com.brivotia.finance.base.UserSessionStore;

/**
 * 功能介绍：客服系统的地址和当前用户。用户即宿主应用登录后在客服系统创建的用户，令牌由应用保存
 */
public class UserConfig {

    private static final String HELP_ADDRESS = "https://helpdesk.example";

    public static String getHelpAddress() {
        return HELP_ADDRESS;
    }

    public static String getUserToken() {
        return UserSessionStore.getKf5UserToken();
    }
}
