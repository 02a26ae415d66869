/*
 * Holds one contact person of the user, as exchanged in JSON. The key name fills relationName,
 * which is separate from userName, and the key phoneNo fills phoneNumber.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class UserRelationItem implements Serializable{
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "userCode")
    public String userCode;

    @JSONField(name = "userName")
    public String userName;

    @JSONField(name = "relationCode")
    public String relationCode;

    @JSONField(name = "name")
    public String relationName;

    @JSONField(name = "relationType")
    public String relationType;

    @JSONField(name = "relationTypeName")
    public String relationTypeName;

    @JSONField(name = "phoneNo")
    public String phoneNumber;

    @JSONField(name = "remark")
    public String remark;

    public String contactId;
}
