/*
 * Screen built on BaseActivity that overrides only the layout-id hook.
 */
package com.brivotia.finance.activity.user;

import com.brivotia.finance.base.BaseActivity;

/**
 *找回运营商服务密码
 */
public class GetCarrierServicePwdActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
