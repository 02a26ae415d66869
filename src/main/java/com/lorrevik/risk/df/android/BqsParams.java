/*
 * Settings holder passed to BqsDF.initialize. The host sets values through public setters, while
 * most getters are package-private, so only SDK code reads them. Partner id and verify key must be
 * non-empty, or BqsDF's constructor throws. The three check flags default to true, so GPS and
 * permission checks run on every initialization unless they are turned off. Latitude and longitude
 * are copied into RiskState as given.
 */
package com.lorrevik.risk.df.android;

public class BqsParams {
    private String partnerId;
    private String verifyKey;
    private boolean skipGps;
    private boolean devMode;
    /**
     * Passed to LocationChecker as its first flag; BqsDF does not read it otherwise.
     */
    private boolean openSdkCheckGps = true;
    private boolean forceCheckGps = true;
    private boolean forceCheckPermission = true;
    /**
     * Defaults to 0 when never set, and BqsDF copies that 0 into RiskState unchanged, as it does
     * with longitude.
     */
    private double latitude;       // 纬度
    private double longitude;      // 经度
    /**
     * Passed to LocationChecker together with openSdkCheckGps; it is null when never set.
     */
    private String checkGpsAlertTips;

    boolean isSkipGps() {
        return skipGps;
    }

    boolean isDevMode() {
        return devMode;
    }

    String getPartnerId() {
        return partnerId;
    }

    String getVerifyKey() {
        return verifyKey;
    }

    public void setSkipGps(boolean skipGps) {
        this.skipGps = skipGps;
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setVerifyKey(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    public boolean isOpenSdkCheckGps() {
        return openSdkCheckGps;
    }

    public void setOpenSdkCheckGps(boolean openSdkCheckGps) {
        this.openSdkCheckGps = openSdkCheckGps;
    }

    boolean isForceCheckGps() {
        return forceCheckGps;
    }

    public void setForceCheckGps(boolean forceCheckGps) {
        this.forceCheckGps = forceCheckGps;
    }

    boolean isForceCheckPermission() {
        return forceCheckPermission;
    }

    public void setForceCheckPermission(boolean forceCheckPermission) {
        this.forceCheckPermission = forceCheckPermission;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    String getCheckGpsAlertTips() {
        return checkGpsAlertTips;
    }

    public void setCheckGpsAlertTips(String checkGpsAlertTips) {
        this.checkGpsAlertTips = checkGpsAlertTips;
    }
}
