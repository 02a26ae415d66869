/*
 * Supplies the two values RedPackageDetailedFragment asks its subclasses for: detail type 2 and
 * the prompt shown when that list is empty.
 */
package com.brivotia.finance.fragment.redpackage;

import com.brivotia.finance.R;

/**
 * 红包的提现明细
 */
public class RedPackageWithdrawalFragment extends RedPackageDetailedFragment {

    @Override
    protected int getDetailType() {
        return 2;
    }

    @Override
    protected int getEmptyPromptResId() {
        return R.string.text_for_no_red_package_withdrawals;
    }
}
