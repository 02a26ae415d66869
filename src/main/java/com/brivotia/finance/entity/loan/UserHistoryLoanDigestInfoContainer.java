/*
 * Holds a list of past-loan summaries from the JSON key data, together with the record count from
 * total.
 */
package com.brivotia.finance.entity.loan;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class UserHistoryLoanDigestInfoContainer {

    @JSONField(name = "total")
    public int totalRecord;

    @JSONField(name = "data")
    public ArrayList<UserHistoryLoanDigestInfoItem> records;

}
