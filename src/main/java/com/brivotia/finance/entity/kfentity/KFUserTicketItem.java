/*
 * Maps one user ticket from JSON. id, title, description and created_at carry explicit key names,
 * while status, type and url bind by their own field names.
 */
package com.brivotia.finance.entity.kfentity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class KFUserTicketItem implements Serializable {

    @JSONField(name = "id")
    public int id;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "created_at")
    public long createTime;
    public int status;
    public String type;
    public String url;
}
