/*
 * The activity and both settings are fixed at construction, and check is the only action. check
 * shows a dialog, so it must run on the UI thread.
 */
package com.lorrevik.risk.df.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 检查GPS是否打开；未打开且允许SDK提示时，提示用户去系统设置中打开
 */
class LocationChecker {

    private final Activity activity;
    private final boolean openSdkCheckGps;
    private final String alertTips;

    LocationChecker(Activity activity, boolean openSdkCheckGps, String alertTips) {
        this.activity = activity;
        this.openSdkCheckGps = openSdkCheckGps;
        this.alertTips = alertTips;
    }

    void check() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Any of three conditions skips the prompt: there is no LocationManager, GPS is already
        // enabled, or openSdkCheckGps is false.
        if (manager == null || manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !openSdkCheckGps) {
            return;
        }
        // The message is alertTips unless StringUtils.isEmpty reports it empty, in which case a
        // default Chinese prompt is used. The negative button only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(StringUtils.isEmpty(alertTips) ? "请打开GPS定位" : alertTips)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the held activity; nothing here waits for or checks what
                        // the user does in settings.
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
