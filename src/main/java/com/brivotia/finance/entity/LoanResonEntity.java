/*
 * Holds one loan reason: code and name come from JSON, while reasonId and isSelected carry local
 * choice state. They have no JSONField name, so fastjson binds them under their own field names.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用于封装借款原因的实体类
 *
 */
public class LoanResonEntity implements Serializable {

    /**
     * 放款原因的代码信息
     */
    @JSONField(name = "code")
    public String reasonCode;

    /**
     * 选择了那个原因编号
     */
    public int reasonId;

    /**
     * 借款原因的文字说明
     */
    @JSONField(name = "name")
    public String reasonDesc;

    /**
     * 是否被选中
     */
    public boolean isSelected = false;


    public LoanResonEntity() {
    }

    /**
     * Used for locally built reasons; reasonCode stays null.
     */
    public LoanResonEntity(int reasonId, String reasonDesc, boolean isSelected) {
        this.reasonId = reasonId;
        this.reasonDesc = reasonDesc;
        this.isSelected = isSelected;
    }

    /**
     * Prints only the code and description; the id and selection state are left out.
     */
    @Override
    public String toString() {
        return "LoanResonEntity{" +
                "reasonCode='" + reasonCode + '\'' +
                ", reasonDesc='" + reasonDesc + '\'' +
                '}';
    }
}
