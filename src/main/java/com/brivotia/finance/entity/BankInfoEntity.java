/*
 * Bank description read from JSON, plus client-side fields with no @JSONField key: display
 * defaults, a selection flag and the card details.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.brivotia.finance.R;

import java.io.Serializable;

public class BankInfoEntity implements Serializable {
    @JSONField(name = "id")
    public int id = 1;
    @JSONField(name = "bankCode")
    public String bankCode;
    @JSONField(name = "bankName")
    public String bankName;
    @JSONField(name = "imgName")
    public String imageName;
    @JSONField(name = "imgUrl")
    public String iconUrl;
    /**
     * These presets stay unless code overwrites them; iconId falls back to the default bank icon.
     */
    public String businessDesc = "单日100万，日累积100万";
    public int iconId = R.mipmap.icon_default_bank;
    public boolean isSelected = false;

    /**
     * cardNo, reservedPhoneNum and cardVerifySn are left out of toString.
     */
    public String cardNo;
    public String reservedPhoneNum;
    public String cardVerifySn;

	@Override
	public String toString() {
		return "BankInfoEntity{" +
				"id=" + id +
				", bankCode='" + bankCode + '\'' +
				", bankName='" + bankName + '\'' +
				", imageName='" + imageName + '\'' +
				", iconUrl='" + iconUrl + '\'' +
				", iconId=" + iconId +
				", businessDesc='" + businessDesc + '\'' +
				", isSelected=" + isSelected +
				'}';
	}
}
