/*
 * Wraps an AMap location client that reports positions to the listener given at construction.
 * startLocation applies a fixed option set once, on the first call, before starting. stopLocation
 * destroys the client and drops it, so locating again needs a new helper.
 */
package com.brivotia.finance.base;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {
    private Context context;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption;
    private AMapLocationListener locationListener;

    public LocationHelper(Context context, AMapLocationListener listener) {
        this.context = context;
        // Built from the application context, so the client does not hold on to an activity passed
        // in.
        this.locationClient = new AMapLocationClient(context.getApplicationContext());
        this.locationListener = listener;
        this.locationClient.setLocationListener(this.locationListener);
    }

    public void startLocation() {
        if (this.locationOption == null) {
            this.locationOption = new AMapLocationClientOption();
            this.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            this.locationOption.setNeedAddress(true);
            this.locationOption.setOnceLocation(false);
            this.locationOption.setWifiActiveScan(false);
            this.locationOption.setMockEnable(false);
            // 2000 * 10 = 20000 milliseconds, so continuous mode reports about every 20 seconds.
            this.locationOption.setInterval(2000 * 10);
            this.locationClient.setLocationOption(this.locationOption);
        }
        this.locationClient.startLocation();
    }

    public void stopLocation() {
        this.locationClient.stopLocation();
        this.locationClient.onDestroy();
        // Once the client is cleared, this helper cannot start again.
        this.locationClient = null;
    }
}
