/*
 * Upgrade check reply read from JSON. forceUpdate and needUpdate arrive as ints rather than
 * booleans, and the md5 string comes next to the package download url and version.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AppUpgradeItem implements Serializable {
    @JSONField(name = "url")
    public String apkDownloadUrl;
    @JSONField(name = "forceUpdate")
    public int forceUpgrade;
    @JSONField(name = "recentVersion")
    public String apkVersion;
    @JSONField(name = "description")
    public String apkUpgradeDesc;
    @JSONField(name = "needUpdate")
    public int needUpdate;
    @JSONField(name = "md5")
	public String apkMd5;
}
