/*
 * Writes info and warning logs under one tag, but only while RiskState.devMode is true; otherwise
 * both calls do nothing.
 */
package com.lorrevik.risk.df.android;

import android.util.Log;

/**
 * SDK日志，开发模式下输出
 */
class Logger {

    private static final String TAG = "BqsDF";

    static void logInfo(String msg) {
        if (RiskState.devMode) {
            Log.i(TAG, msg);
        }
    }

    static void logException(Throwable e) {
        if (RiskState.devMode) {
            Log.w(TAG, e);
        }
    }
}
