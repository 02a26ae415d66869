/*
 * Base class for paged responses that maps count, next_page and previous_page from JSON. When a
 * key is absent, the field keeps its default: -1, 1 and -1.
 */
package com.brivotia.finance.entity.kfentity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class MultiPageEntity implements Serializable {

    @JSONField(name = "count")
    public int count = -1;
    @JSONField(name = "next_page")
    public int next_page = 1;
    @JSONField(name = "previous_page")
    public int previous_page = -1;

}
