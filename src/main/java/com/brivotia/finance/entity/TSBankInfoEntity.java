/*
 * One bound bank card from the server. The card number, status and the permission flags (default,
 * delete, replace, reverify) come from JSON. isLoseEfficacy, canAddNewCard and isSelected carry no
 * @JSONField name and start false for local use. getBankNoLastLetters derives a short tail from
 * the full number in bankNo. It does not use the cardNoLast4 field.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 当前用户的银行卡基本信息实体类
 */

public class TSBankInfoEntity implements Serializable {

    /**
     * 银行卡有效性判断常量
     */
    public static final int BAND_CARD_STATUS_EXPIRED = 0x00;
    public static final int BAND_CARD_STATUS_VALID = 0x01;
    public static final int BAND_CARD_STATUS_UNDER_CARRIAGE = 0x02;

    @JSONField(name = "cardNoLast4")//卡号后四位
    public String cardNoLast4;
    @JSONField(name = "status")//银行卡状态
    public int cardStatus = BAND_CARD_STATUS_EXPIRED;
    public boolean isLoseEfficacy = false;//是否失效
    public boolean canAddNewCard = false;//是否可添加新卡

    @JSONField(name = "imgUrl")//银行icon
    public String bankIconUrl;
    @JSONField(name="bankName")
    public String bankName;//发卡行
    @JSONField(name = "cardNo")
    public String bankNo;//银行卡号
    @JSONField(name = "phoneNo")
    public String bankReservedPhoneNum;//预留手机号码
    @JSONField(name = "cardVerifySn")
    public String bankId;//卡验证流水号
    @JSONField(name="default") // 是否为默认银行卡
    public boolean isDefault;
    @JSONField(name="canSetToDefault") // 该银行卡是否可以设置为默认银行卡
    public boolean canSetToDefault;
    @JSONField(name="canDelete") // 该银行卡是否可以删除
    public boolean canDelete;
    @JSONField(name="canReplace") // 该银行卡是否可以更换
    public boolean isCanReplace;
    @JSONField(name="canReverify")// 该银行卡是否需要继续验证
    public boolean canReverify;

    public boolean isSelected = false; //是否被选择

    public TSBankInfoEntity() {

    }

    /**
     * 截取银行卡号的后四位
     *
     * @return 银行卡后四位（最后一定有要数值）
     */
    public String getBankNoLastLetters() {
        String dest = bankNo;
        // A null number returns "". A number of four characters or fewer returns unchanged. For
        // example, "6222021234567890" gives "7890" and "123" gives "123".
        if (dest != null) {
            if (dest.length() > 4) {
                dest = bankNo.substring(bankNo.length() - 4);
            }
        } else {
            dest = "";
        }
        return dest;
    }
}
