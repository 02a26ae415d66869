/*
 * Holds one launch-page advertisement parsed by fastjson from the server keys id, title, path,
 * redirectUrl and redirectPageCode, and prints all five fields in toString for logging.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 启动页广告数据的封装类
 */
public class AppLaunchPageAdsItem implements Serializable {

    @JSONField(name = "id")
    public long adsId;

    @JSONField(name = "title")
    public String adsTitle;

    @JSONField(name = "path")
    public String adsImgUrl;

    @JSONField(name = "redirectUrl")
    public String jumpUrl;

    @JSONField(name = "redirectPageCode")
    public String jumpPageCode;

    @Override
    public String toString() {
        return "AppLaunchPageAdsItem{" +
                "adsId=" + adsId +
                ", adsTitle='" + adsTitle + '\'' +
                ", adsImgUrl='" + adsImgUrl + '\'' +
                ", jumpUrl='" + jumpUrl + '\'' +
                ", jumpPageCode='" + jumpPageCode + '\'' +
                '}';
    }
}
