/*
 * Plain holder for one device snapshot; toString prints every field except userAgent.
 */
package com.lorrevik.risk.df.android;

/**
 * 上报的设备信息
 */
class DeviceInfo {
    String model;
    String brand;
    String osVersion;
    String sdkInfo;
    String userAgent;
    /**
     * Copied from RiskState.batteryLevel, so it is -1 when the level is unknown.
     */
    int batteryLevel;
    double latitude;
    double longitude;
    boolean networkAvailable;

    @Override
    public String toString() {
        return "{model=" + model + ", brand=" + brand + ", os=" + osVersion + ", sdk=" + sdkInfo
                + ", battery=" + batteryLevel + ", location=" + latitude + "," + longitude
                + ", network=" + networkAvailable + "}";
    }
}
