/*
 * Supplies the two values RedPackageDetailedFragment asks its subclasses for: detail type 1 and
 * the prompt shown when that list is empty.
 */
package com.brivotia.finance.fragment.redpackage;

import com.brivotia.finance.R;

/**
 * 红包的收入明细
 */
public class RedPackageIncomingFragment extends RedPackageDetailedFragment {

    @Override
    protected int getDetailType() {
        return 1;
    }

    @Override
    protected int getEmptyPromptResId() {
        return R.string.text_for_no_red_package_incomings;
    }
}
