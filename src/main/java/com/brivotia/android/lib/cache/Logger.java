/*
 * Thin wrappers over android.util.Log. log and verbose both write at verbose level, and
 * String.valueOf turns a null message into the text "null".
 */
package com.brivotia.android.lib.cache;

import android.util.Log;

/**
 * 日志输出到系统日志
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
