/*
 * Handles the two broadcasts BqsDF registers. When connectivity changes and a network is
 * available, it retries a failed upload on a new thread and starts a report if none is running.
 * When the battery changes, it stores the charge as a percentage in RiskState.batteryLevel.
 */
package com.lorrevik.risk.df.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
      
      if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 有网络连接，就开线程进行数据提交
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Retries only after an upload has failed and while no upload is in progress.
                if (RiskState.uploadFailed && !RiskState.uploading) {
                    Logger.logInfo("数据提交失败~重新提交");
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String token = BqsDF.getDeviceInfo();
                            DeviceInfo deviceInfo = SdkUtils.collectDeviceInfo(context);
                            new UploadTask(token, deviceInfo).start();
                        }
                    }.start();
                }
                // Unlike BqsDF's first send, which checks only reporting, this one is also blocked
                // by reportDisabled.
                if (!RiskState.reporting && !RiskState.reportDisabled) {
                    RiskState.reporting = true;
                    new ReportTask().send();
                }
            }
        } else if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
          int level  = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
          int scale  = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

          if(level < 0 || scale <= 0) {

            RiskState.batteryLevel = -1;

          } else {

            // Example: level 45 with scale 50 gives 100*45/50 = 90, and integer division rounds
            // down. Missing extras (-1) or a zero scale give -1 instead.
            RiskState.batteryLevel = ((100 * level) / scale);
          }
        }

    }
}
