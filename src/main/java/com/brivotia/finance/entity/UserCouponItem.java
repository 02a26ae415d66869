/*
 * Holds one coupon as received in JSON, with date and status accessors that turn missing values
 * into defaults instead of nulls.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 用户的优惠券的结构
 */

public class UserCouponItem implements Serializable {
    public static final int COUPON_STATUS_INIT = 1;//未使用
    public static final int COUPON_STATUS_EXPIRED = 2;//己经过期
    public static final int COUPON_STATUS_USED = 3;//己经使用

    @JSONField(name = "couponCode")
    public String couponCode;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "nameDesc")
    public String nameDesc;
    @JSONField(name = "numInview")
    public String numInView;
    @JSONField(name = "numUnit")
    public String numUnit;
    @JSONField(name = "fromDate")
    private Date fromDate;

    /**
     * Returns the start as epoch milliseconds via Date.getTime, or 0 when no date was set; the
     * setter takes a Date, so getter and setter types differ.
     */
    public long getFromDate() {
        return null != fromDate ? fromDate.getTime() : 0;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    @JSONField(name = "toDate")
    private Date toDate;

    public long getToDate() {
        return null != toDate ? toDate.getTime() : 0;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    @JSONField(name = "count")
    private Integer count;

    /**
     * Starts at COUPON_STATUS_INIT, so a new object or a payload without status reads as unused.
     */
    @JSONField(name = "status")
    private Integer status = new Integer(COUPON_STATUS_INIT);

    /**
     * Unboxes with a fallback: after setStatus(null), getStatus returns 1 instead of throwing a
     * NullPointerException.
     */
    public int getStatus() {
        return null != status ? status : COUPON_STATUS_INIT;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @JSONField(name = "remark")
    public String remark;
    @JSONField(name = "couponAmount")
    public BigDecimal couponAmount;

    public boolean isSelected = false;

    /**
     * Joins nameDesc, a space, numInView and numUnit, with no separator between the last two; for
     * example "A", "10", "B" gives "A 10B", and any null part prints as null.
     */
    public String getCouponDetailedInfo(){
        return  nameDesc + " " + numInView + numUnit;
    }
}
