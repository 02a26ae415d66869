/*
 * Shows the forced-upgrade page. While it is open, a session-wide flag in UserSessionStore marks
 * that the upgrade page is showing. The page starts an AppUpgrader check with the forced-upgrade
 * text. When the upgrader calls back through setCheckUpgradeTag, the flag is cleared and the page
 * closes.
 */
package com.brivotia.finance.activity;

import android.os.Bundle;

import com.brivotia.finance.R;
import com.brivotia.finance.analytics.AppUpgrader;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;

/**
 * 公共强制升级页面
 *
 */
public class CommonAppUpgradeActivity extends BaseActivity implements AppUpgrader.UpgradeTagListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_app_upgrade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //标识当前正在升级页面
        UserSessionStore.setUpgradeActTag(true);
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void loadData() {
        // Both boolean arguments are false, the same values the splash screen passes; only the
        // prompt text differs.
        new AppUpgrader(this).checkUpgrade(false, false, getString(R.string.text_for_force_upgrading_content));
    }

    @Override
    protected void onBeforeExit() {
        super.onBeforeExit();
        //清除当前正在升级页面标识
        UserSessionStore.setUpgradeActTag(false);
    }

    /**
     * The status value is ignored, so any result from the upgrader clears the flag and closes the
     * page.
     */
    @Override
    public void setCheckUpgradeTag(int status) {
        //标识当前没有正在升级页面
        UserSessionStore.setUpgradeActTag(false);
        //关闭页面
        finish();
    }
}
