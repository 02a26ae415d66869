/*
 * Builds the fixed list of feedback categories by pairing each name from the user_feedback_type
 * string array, in order, with the image at the same index in IMAGE_ID_ARRAY.
 */
package com.brivotia.finance.entity;

import com.brivotia.finance.R;
import com.brivotia.finance.base.TSFinanceApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于封装"意见反馈"中已经定义好的反馈类型的条目
 */
public class UserFeedTypeItem implements Serializable {
    public int imgId;
    public String typeName;

    /**
     * 全局性的设置意见反馈的图片数据，相互之间都是一一对应的
     */
    private static final int[] IMAGE_ID_ARRAY = new int[]{
            R.mipmap.img_for_feedtype_auth,
            R.mipmap.img_for_feedtype_loan,
            R.mipmap.img_for_feedtype_repayment,
            R.mipmap.img_for_feedtype_fee,
            R.mipmap.img_for_feedtype_bank_card,
            R.mipmap.img_for_feedtype_others
    };


    public UserFeedTypeItem(int imgId, String typeName) {
        this.imgId = imgId;
        this.typeName = typeName;
    }

    /**
     * Walks the names in order. The third name, for example, gets the repayment image. A null or
     * empty string array gives an empty list. More than six names would index past IMAGE_ID_ARRAY
     * and throw ArrayIndexOutOfBoundsException.
     */
    public static List<UserFeedTypeItem> getDefinedFeedbackTypeList() {

        List<UserFeedTypeItem> dataList = new ArrayList<>();

        String[] typeNameList = TSFinanceApplication.getInstance().getStringArray(R.array.user_feedback_type);
        if(typeNameList!=null && typeNameList.length > 0) {
            int itemSize = typeNameList.length;
            for(int i=0; i < itemSize; i++) {
                dataList.add(new UserFeedTypeItem(IMAGE_ID_ARRAY[i], typeNameList[i]));
            }
        }

        return dataList;

    }
}
