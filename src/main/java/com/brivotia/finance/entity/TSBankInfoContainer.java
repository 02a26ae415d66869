/*
 * Wraps the server's bank card list together with a flag for whether another card may be added.
 * authBankCardList is filled from bankCardAuthInfoDtoList and stays null when that key is missing.
 */
package com.brivotia.finance.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 银行卡信息列表容器类
 */

public class TSBankInfoContainer implements Serializable {

    @JSONField(name = "canAddNew")
    public boolean canAddNew;
    @JSONField(name="bankCardAuthInfoDtoList")
    public ArrayList<TSBankInfoEntity> authBankCardList;
}
