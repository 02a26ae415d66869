/*
 * Builds the identifier in one step with Hash.hash and keeps nothing between calls.
 */
package com.lorrevik.risk.df.android;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识：ANDROID_ID与包名的摘要
 */
class Identifiers {

    static String getIdentifier(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Including the package name makes the value differ from app to app; a null ANDROID_ID is
        // joined as the text null.
        return Hash.hash(androidId + "|" + context.getPackageName());
    }
}
