/*
 * Plain static fields shared by the SDK; SdkUtils.collectDeviceInfo copies battery and location
 * from here.
 */
package com.lorrevik.risk.df.android;

/**
 * SDK运行状态，进程内共享
 */
class RiskState {
    static boolean devMode = false;
    /**
     * 设备信息上报正在进行
     */
    static boolean reporting = false;
    static boolean reportDisabled = false;
    static boolean uploading = false;
    static boolean uploadFailed = false;
    /**
     * Stays 0 until something sets it.
     */
    static double latitude;
    static double longitude;
    /**
     * 电量百分比，-1表示未知
     */
    static int batteryLevel = -1;
}
