/*
 * One home-page recommendation: a name, a jump URL read from the JSON key "url", and an int
 * jumpType.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 *主页推荐实体类
 */

public class MainPageRecommendItem implements Serializable {

    public String name;
    @JSONField(name = "url")
    public String jumpUrl;
    public int jumpType;

    public MainPageRecommendItem(){

    }
}
