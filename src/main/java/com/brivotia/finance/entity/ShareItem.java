/*
 * Carries share data: title, text, image URL and link come from JSON for sharing a link, a Bitmap
 * for sharing an image, plus invitation counts and red-package fields. Fields without a JSONField
 * name bind under their own names.
 */
package com.brivotia.finance.entity;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 分享数据的封装类
 */
public class ShareItem implements Serializable {

    /**
     * Fixed so serialized instances stay readable when fields change.
     */
    private static final long serialVersionUID = 1L;


    /**
     * 用来进行URL分享
     */
    @JSONField(name = "title")
    public String shareTitle;

    @JSONField(name = "desc")
    public String shareContent;

    @JSONField(name = "imgUrl")
    public String shareImgUrl;

    @JSONField(name = "inviteUrl")
    public String shareJumpUrl;


    /**
     * 邀请好友的数量
     */
    @JSONField(name = "inviteFriendCount")
    private Integer inviteFriendCount;

    /**
     * Read from the "totalAmount" key despite the field name.
     */
    @JSONField(name = "totalAmount")
    public BigDecimal totalCount;


    /**
     * 用来图片分享分享
     */
    public Bitmap imgBmp;


    public String orderID;

    public String token;


    /**
     * 标识是否有红包
     */
    public int hasRedPackage;

    /**
     * 红包金额
     */
    @JSONField(name = "redAmount")
    public String redAmount;


    /**
     * Returns 0 when the server sent no count.
     */
    public int getInviteFriendCount() {

        return inviteFriendCount != null ? inviteFriendCount : 0;
    }

    public void setInviteFriendCount(Integer inviteFriendCount) {
        this.inviteFriendCount = inviteFriendCount;
    }
}
