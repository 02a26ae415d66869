/*
 * Stand-in for AMap's location result (com.amap.api:location 5.5.0 serves the real one; its
 * client needs AMap's servers, so the whole package is stood in). A position with the error code
 * (0 = located) and, when an address was asked for, the city, district and address found for it.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    /** 13: no position source (no GPS, Wi-Fi or cell data); AMap's own code for that. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode;
    private String errorInfo = "success";
    private String city = "";
    private String district = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
