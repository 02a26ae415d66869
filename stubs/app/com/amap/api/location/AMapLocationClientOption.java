/*
 * Stand-in for AMap's location options (com.amap.api:location 5.5.0; see AMapLocationClient):
 * the options the app sets. The client reads the interval, once-only and address flags.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * Only Battery_Saving exists here; AMap's enum also has the high-accuracy and device-sensors
     * modes.
     */
    public enum AMapLocationMode {
        Battery_Saving
    }

    /**
     * The mode, the Wi-Fi scan flag and the mock flag are kept but never read, so they change
     * nothing here, unlike AMap.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Battery_Saving;
    private boolean needAddress = true;
    private boolean onceLocation = false;
    private boolean wifiActiveScan = true;
    private boolean mockEnable = false;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }

    long getInterval() {
        return interval;
    }
}
