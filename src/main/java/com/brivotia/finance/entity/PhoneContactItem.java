/*
 * Plain holder for one phone contact: contact id, display name and number. It has no JSON mapping,
 * and toString prints all three fields.
 */
package com.brivotia.finance.entity;

import java.io.Serializable;

/**
 * 手机联系人信息实体类
 */

public class PhoneContactItem implements Serializable {

    public String contactId;
    public String displayName;
    public String phoneNum;

    public PhoneContactItem() {

    }

    @Override
    public String toString() {
        return "PhoneContactItem{" +
                "contactId='" + contactId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                '}';
    }
}
