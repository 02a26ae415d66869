/*
 * Holds one place result: building name, address and coordinates. It also records whether the
 * place came from GPS and, for a web search, the keyword used.
 */
package com.brivotia.finance.entity;

import java.io.Serializable;

/**
 * 搜索位置信息的详细实体类
 */

public class LocationSearchResultItem implements Serializable {

    public String buildingName;
    public String buildingDetailedAddress;
    public double longitude;
    public double latitude;

    public boolean isGPSLocation;//是否GPS定位
    public String searchKeyword = null;//根据关键字从网上搜索的位置

    /**
     * Sets the GPS flag to false and the keyword to null, the same values the field defaults give.
     */
    public LocationSearchResultItem(){
        isGPSLocation = false;
        searchKeyword = null;
    }

    @Override
    public String toString(){
        // searchKeyword is not printed.
        return "LocationSearchResultItem{" +
                "buildingName='" + buildingName + '\'' +
                ", buildingDetailedAddress='" + buildingDetailedAddress + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", isGPSLocation=" + isGPSLocation +
                '}';
    }
}
