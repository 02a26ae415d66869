/*
 * Builds the list of actions offered for one bank card. getOperationListByBankInfo checks four
 * flags on a TSBankInfoEntity and adds one item for each allowed action; the label comes from the
 * bank_card_operations string array and the colour from a colour resource.
 */
package com.brivotia.finance.entity;

import com.brivotia.finance.R;
import com.brivotia.finance.base.TSFinanceApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class BankCardOperationItem implements Serializable {
    public int typeId;
    public String operationName;
    /**
     * A colour resource id, not a colour value.
     */
    public int dispayColorId;

    /**
     * Each type value is also the index of its label in R.array.bank_card_operations, so
     * reordering the constants or the array changes the labels.
     */
    public static final int OPERATION_TYPE_DEFAULT = 0;            ///设置为默认还款的方式
    public static final int OPERATION_TYPE_REMOVE = 1;            ///删除银行卡的操作
    public static final int OPERATION_TYPE_GATHERING = 2;        ///更改收款银行卡的操作
    public static final int OPERATION_TYPE_REVERIFY = 3;        ///重新检验银行卡

    public BankCardOperationItem(int typeId, String operationName, int dispayColorId) {
        this.typeId = typeId;
        this.operationName = operationName;
        this.dispayColorId = dispayColorId;
    }

    /**
     * Returns an empty list for null input. Items come in the order default, gathering, reverify,
     * remove rather than in type order, and only remove uses app_main_color. For example, a card
     * with only canReverify and canDelete set yields [reverify(3), remove(1)].
     */
    public static ArrayList<BankCardOperationItem> getOperationListByBankInfo(TSBankInfoEntity bankInfo) {
        ArrayList<BankCardOperationItem> operations = new ArrayList<BankCardOperationItem>();
        if (null != bankInfo) {
            String[] array = TSFinanceApplication.getInstance().getStringArray(R.array.bank_card_operations);
            if (bankInfo.canSetToDefault) {
                operations.add(new BankCardOperationItem(OPERATION_TYPE_DEFAULT, array[OPERATION_TYPE_DEFAULT], R.color.app_auxiliary_color));
            }
            if (bankInfo.isCanReplace) {
                operations.add(new BankCardOperationItem(OPERATION_TYPE_GATHERING, array[OPERATION_TYPE_GATHERING], R.color.app_auxiliary_color));
            }
            if (bankInfo.canReverify) {
                operations.add(new BankCardOperationItem(OPERATION_TYPE_REVERIFY, array[OPERATION_TYPE_REVERIFY], R.color.app_auxiliary_color));
            }
            if (bankInfo.canDelete) {
                operations.add(new BankCardOperationItem(OPERATION_TYPE_REMOVE, array[OPERATION_TYPE_REMOVE], R.color.app_main_color));
            }
        }
        return operations;
    }
}
