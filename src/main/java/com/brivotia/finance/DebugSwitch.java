/*
 * Holds one app-wide debug flag, set to false.
 */
package com.brivotia.finance;

/**
 * 调试开关
 */
public final class DebugSwitch {
    public static final Boolean enabled = false;

}
