/*
 * Hosts the coupon page with two tabs, available and unavailable coupons, each backed by a
 * fragment shown in the coupon_content container. selectTab restyles the tab headers and passes
 * the chosen fragment from getOrCreateFragment to showFragment. showFragment adds each fragment
 * once, then switches tabs by hiding and showing. The two fragment fields cache the instances so
 * switching tabs reuses them, and the title bar's right action opens the usage notes page in a web
 * view.
 */
package com.brivotia.finance.activity.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.fragment.coupon.AvailableCouponFragment;
import com.brivotia.finance.fragment.coupon.UnavailableCouponFragment;
import com.brivotia.finance.utils.ActivityNavigator;

/**
 * 优惠券的容器界面
 */

public class UserCouponMainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout availableContainer;
    private LinearLayout unavailableContainer;
    private FragmentManager fragmentManager;
    private TextView availableText;
    private TextView unavailableText;

    private View availableUnderline;
    private View unavailableUnderline;

    private Fragment availableFragment = null;
    private Fragment unavailableFragment = null;
    private Fragment currentFragment = null;

    private int selectedTab = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 界面的管理类对象
        fragmentManager = getSupportFragmentManager();
        // fragmentManager is assigned before super.onCreate, so it is already set during any
        // base-class setup there; initViews and showFragment both use it without a null check.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.title_for_my_coupon_page);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_coupon_main;
    }

    @Override
    protected void initTitleBar() {
        // The base title bar is built first, then its right slot is made visible, restyled and
        // wired to this activity's onClick.
        super.initTitleBar();
        // add click listener
        findViewCompat(R.id.title_bar_right_layout).setOnClickListener(this);
        // change the right view ui
        TextView actionView = findViewCompat(R.id.title_bar_right_txt);
        actionView.setVisibility(View.VISIBLE);
        actionView.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
        // message text
        actionView.setText("使用说明");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initial the title bar
        initTitleBar();
        // initial the tab views
        bindTabViews();

        // A page made anew (e.g. after a rotation) takes back the fragments the manager restored.
        availableFragment = fragmentManager.findFragmentByTag(AvailableCouponFragment.class.getSimpleName());
        unavailableFragment = fragmentManager.findFragmentByTag(UnavailableCouponFragment.class.getSimpleName());
        // selectTab uses the tab views bound by bindTabViews above, so it must come after that
        // call; tab 0 shows available coupons on entry.
        selectTab(0);

    }

    /**
     * 选中顶部的导航栏
     *
     * @param index 0:可用的优惠券 1:不可用的优惠券
     */
    private void selectTab(int index) {
        switch (index) {
            case 0: {
                // available coupon
                availableText.setTextColor(getResources().getColor(R.color.app_main_color));
                unavailableText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));

                availableUnderline.setVisibility(View.VISIBLE);
                unavailableUnderline.setVisibility(View.INVISIBLE);
                // Passing the full class name lets Fragment.instantiate create the fragment by
                // reflection when none is cached.
                showFragment(getOrCreateFragment(0,
                        AvailableCouponFragment.class.getName()));
                break;
            }
            case 1: {
                // unavailable coupon
                availableText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
                unavailableText.setTextColor(getResources().getColor(R.color.app_main_color));
                availableUnderline.setVisibility(View.INVISIBLE);
                unavailableUnderline.setVisibility(View.VISIBLE);

                showFragment(getOrCreateFragment(1, UnavailableCouponFragment.class.getName()));
                break;
            }
        }
    }

    private Fragment getOrCreateFragment(int id, String creatorClz) {
        // Index 0 picks the available cache and any other index the unavailable one. A cached or
        // restored fragment is returned unchanged, and a new instance is created only when the
        // cache is null.
        Fragment fragment = id == 0 ? availableFragment : unavailableFragment;
        if (fragment == null) {
            fragment = Fragment.instantiate(this, creatorClz, null);
            // 缓存创建的fragment, 切换时复用
            if (id == 0) {
                availableFragment = fragment;
            } else {
                unavailableFragment = fragment;
            }
        }

        // currentFragment records the last requested fragment, while showFragment decides
        // visibility from the two cache fields.
        currentFragment = fragment;
        return fragment;
    }

    /**
     * 显示fragment
     *
     * @param f 要显示的fragment
     */
    private void showFragment(Fragment f) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each fragment is added only once and tagged with its simple class name, the same tag
        // initViews looks up to recover fragments after the activity is recreated.
        if (!f.isAdded()) {
            transaction.add(R.id.coupon_content, f, f.getClass().getSimpleName());
        }
        // Every cached fragment other than f is hidden rather than removed, so it keeps its state.
        // For example, the first switch to tab 1 adds the unavailable fragment and hides the
        // available one in the same transaction.
        if (availableFragment != f && availableFragment != null) {
            transaction.hide(availableFragment);
        }
        if (unavailableFragment != f && unavailableFragment != null) {
            transaction.hide(unavailableFragment);
        }
        transaction.show(f);
        // commit schedules the transaction, so the fragments change after this method returns.
        transaction.commit();
    }

    private void bindTabViews() {
        // 可用优惠券
        availableContainer = findViewCompat(R.id.ll_avalialbe_coupon_container);
        availableContainer.setOnClickListener(this);
        availableText = findViewCompat(R.id.txt_for_available_coupon);
        availableUnderline = findViewCompat(R.id.view_for_available_coupon_underline);
        // 不可用优惠券
        unavailableContainer = findViewCompat(R.id.ll_unavalialbe_coupon_container);
        unavailableContainer.setOnClickListener(this);
        unavailableText = findViewCompat(R.id.txt_for_unavailable_coupon);
        unavailableUnderline = findViewCompat(R.id.view_for_unavailable_coupon_underline);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //@formatter:off
            case R.id.ll_avalialbe_coupon_container:
                selectTab(0);
                break;
            case R.id.ll_unavalialbe_coupon_container:
                selectTab(1);
                break;
            // The right title-bar action opens the usage notes page, using the same title text
            // shown on the button.
            case R.id.title_bar_right_layout:
                ActivityNavigator.startWebViewActivity(this, "https://mweb.lendingapp.example/discount/discountDoc.html", "使用说明");
                break;
            //@formatter:on
            default:
                break;
        }
    }

}
