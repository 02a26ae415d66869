/*
 * Serializable holder for one ticket attachment; fastjson fills its public fields from the JSON
 * keys token, name and url.
 */
package com.brivotia.finance.entity.kfentity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 工单附件：上传后得到token，提交工单时引用
 */
public class KFTicketAttachment implements Serializable {
    @JSONField(name = "token")
    public String token;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "url")
    public String url;
}
