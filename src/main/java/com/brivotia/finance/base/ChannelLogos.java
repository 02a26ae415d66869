/*
 * Supplies the channel launch logo; always returns 0, meaning none.
 */
package com.brivotia.finance.base;

/**
 * 首发渠道的logo
 */
public class ChannelLogos {

    /**
     * @return 当前渠道的logo资源id；官方渠道（offical）没有首发logo，返回0
     */
    public static int getChannelLogoResId() {
        return 0;
    }
}
