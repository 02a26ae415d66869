/*
 * One home-page banner read from JSON: image url, jump target, title and type, all of which
 * toString prints.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class HomePageBannerItem implements Serializable {
    @JSONField(name = "img")
    public String imgUrl;
    @JSONField(name = "target")
    public String jumpTarget;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "type")
    public String bannerType;

	@Override
	public String toString() {
		return "HomePageBannerItem{" +
				"imgUrl='" + imgUrl + '\'' +
				", jumpTarget='" + jumpTarget + '\'' +
				", title='" + title + '\'' +
				", bannerType='" + bannerType + '\'' +
				'}';
	}
}
