/*
 * Input prompt carried in CarrierAuthResultItem's inputMsg: a title and placeholder text for an
 * edit field.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CarrierAuthInputItem implements Serializable {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "placeholder")
    public String editPlaceHolder;
}
