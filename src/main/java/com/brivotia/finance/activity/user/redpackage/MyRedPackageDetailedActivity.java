/*
 * Shows a red-package detail page with two tabs, income and withdrawals, in a single container.
 * The starting tab comes from the launch intent. showTab sets the underlines and asks
 * getOrCreateFragment for that tab's fragment, which reuses a cached or restored instance or
 * builds a new one. switchToFragment then adds it if needed, hides the other tab and shows it.
 * Each fragment is created once and afterwards only hidden or shown.
 */
package com.brivotia.finance.activity.user.redpackage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.fragment.redpackage.RedPackageIncomingFragment;
import com.brivotia.finance.fragment.redpackage.RedPackageWithdrawalFragment;

/**
 * 我的红包的明细列表
 */
public class MyRedPackageDetailedActivity extends BaseActivity implements View.OnClickListener {

    private int currentType = 0;
    private Fragment currentFragment = null;
    private Fragment incomingFragment = null;
    private Fragment withdrawalFragment = null;
    private FragmentManager fragmentManager;

    private View incomingUnderline;
    private View withdrawalUnderline;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because initViews reads it, so it must exist before any
        // base-class setup that leads there.
        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra gives 0, which opens the income tab.
        this.currentType = getIntent().getIntExtra("extra_my_red_package_type", 0);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_red_package_detailed;
    }


    @Override
    protected String getPageTitle() {
        return "明细";
    }


    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();

        incomingUnderline = findViewCompat(R.id.view_for_incomings_underline);
        withdrawalUnderline = findViewCompat(R.id.view_for_withdrawals_underline);

        findViewCompat(R.id.ll_red_package_incoming_container).setOnClickListener(this);
        findViewCompat(R.id.ll_red_package_withdrawal_container).setOnClickListener(this);

        // A page made anew (e.g. after a rotation) takes back the fragments the manager restored.
        incomingFragment = fragmentManager.findFragmentByTag(RedPackageIncomingFragment.class.getSimpleName());
        withdrawalFragment = fragmentManager.findFragmentByTag(RedPackageWithdrawalFragment.class.getSimpleName());
        //通过当前类型控制当前的显示逻辑
        showTab(currentType);
    }

    /**
     * Only 0 and 1 are handled; any other value changes neither the underlines nor the fragments.
     */
    private void showTab(int tabId) {
        switch (tabId) {
            case 0:// 收入明细
                incomingUnderline.setVisibility(View.VISIBLE);
                withdrawalUnderline.setVisibility(View.INVISIBLE);
                switchToFragment(getOrCreateFragment(0, RedPackageIncomingFragment.class.getName()));
                break;
            case 1: // 提现明细
                incomingUnderline.setVisibility(View.INVISIBLE);
                withdrawalUnderline.setVisibility(View.VISIBLE);
                switchToFragment(getOrCreateFragment(1, RedPackageWithdrawalFragment.class.getName()));
                break;
        }
    }

    /**
     * Any type other than 0 is treated as the withdrawal tab. A new fragment is built by class
     * name with no arguments and cached in the matching field, so later calls and
     * switchToFragment's hide checks see it.
     */
    private Fragment getOrCreateFragment(int type, String name) {

        Fragment fragment = null;
        if (type == 0) {
            fragment = incomingFragment;
        } else {
            fragment = withdrawalFragment;
        }

        if (fragment == null) {
            fragment = Fragment.instantiate(this, name, null);
            if (type == 0) {
                incomingFragment = fragment;
            } else {
                withdrawalFragment = fragment;
            }
        }

        currentFragment = fragment;

        return currentFragment;
    }

    private void switchToFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding again an instance already in the manager would fail, so only a fresh one is
        // added. Its tag is the simple class name, the same tag initViews searches for when the
        // page is recreated.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.red_package_container,
                    fragment, fragment.getClass().getSimpleName());
        }
        // Hides whichever of the two cached fragments is not the target; a tab never created stays
        // null and is skipped.
        if (incomingFragment != fragment && incomingFragment != null) {
            fragmentTransaction.hide(incomingFragment);
        }
        if (withdrawalFragment != fragment && withdrawalFragment != null) {
            fragmentTransaction.hide(withdrawalFragment);
        }
        fragmentTransaction.show(fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_red_package_incoming_container: // 收益明细
                showTab(0);
                break;
            case R.id.ll_red_package_withdrawal_container: // 提现明细
                showTab(1);
                break;
            default:
                break;
        }
    }
}
