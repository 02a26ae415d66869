/*
 * One dictionary entry for an option picker, mapped from the JSON keys code, value and groupCode.
 * itemGroupCode tells which list the entry belongs to.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 选项控件字典实体类
 */

public class OptionItemEntity implements Serializable {

    @JSONField(name = "code")
    public String itemCode;
    @JSONField(name = "value")
    public String itemValue;
    @JSONField(name = "groupCode")
    public String itemGroupCode;

    public OptionItemEntity() {

    }

    @Override
    public String toString() {
        // Prints all three fields.
        return "OptionItemEntity{" +
                "itemCode='" + itemCode + '\'' +
                ", itemValue='" + itemValue + '\'' +
                ", itemGroupCode='" + itemGroupCode + '\'' +
                '}';
    }
}
