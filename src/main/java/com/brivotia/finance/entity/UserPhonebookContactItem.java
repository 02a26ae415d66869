/*
 * Plain holder for one phone contact, with no JSON key mapping. Id and both times start with fixed
 * defaults (0 and the same fixed text) rather than null, so readers get a value even when these
 * fields were never set.
 */
package com.brivotia.finance.entity;

import java.io.Serializable;

/**
 * 用户的手机联系人对象
 * id,姓名,昵称,生日,地址,邮箱,电话,单位,部门,备注
 */

public class UserPhonebookContactItem implements Serializable{

    public int contactId = 0;
    public String contactCreateTime = "1970-01-01 08:00:00";
    public String contactUpdateTime = "1970-01-01 08:00:00";
    public String name;
    public String nickName;
    public String birthday;
    public String address;
    public String email;
    public String phoneNo;
    public String companyName;
    public String departmentName;
    public String remark;

}
