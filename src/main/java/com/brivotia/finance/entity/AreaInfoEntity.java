/*
 * One area record read from JSON. Each record points to its parent by parentCode, so a hierarchy
 * is formed by matching codes.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AreaInfoEntity implements Serializable {
    public int areaID;
    @JSONField(name = "code")
    public String areaCode;
    @JSONField(name = "name")
    public String areaName;
    @JSONField(name = "parentCode")
    public String areaParentCode;

	@Override
	public String toString() {
		return "AreaInfoEntity{" +
				"areaID=" + areaID +
				", areaCode='" + areaCode + '\'' +
				", areaName='" + areaName + '\'' +
				", areaParentCode='" + areaParentCode + '\'' +
				'}';
	}
}
