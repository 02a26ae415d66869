/*
 * Lists the coupons passed in by the loan confirmation screen and returns the tapped one to it.
 * The selected coupon is sent back by restarting SumbitLoanForBankInfoNewActivity with CLEAR_TOP
 * and an extra, which that screen reads in onNewIntent, and then this screen closes.
 */
package com.brivotia.finance.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivotia.finance.R;
import com.brivotia.finance.adapter.UserSelectionCouponAdapter;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.entity.UserCouponItem;

import java.util.ArrayList;

/**
 * 优惠券选择界面
 */
public class UserCouponSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listCoupons;
    private UserSelectionCouponAdapter couponAdapter;
    private ArrayList<UserCouponItem> couponList;

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The list comes from the extra key used by the caller; the cast assumes it holds
        // UserCouponItem entries.
        couponList = (ArrayList<UserCouponItem>) getIntent().getSerializableExtra("extra_available_coupon_list");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_coupon_selection;
    }

    @Override
    protected String getPageTitle() {
        return "优惠券选择";
    }

    @Override
    protected void initViews() {
        super.initViews();

        initTitleBar();

        listCoupons = findViewCompat(R.id.lst_available_coupon);

        couponAdapter = new UserSelectionCouponAdapter(this, couponList);
        listCoupons.setAdapter(couponAdapter);
        listCoupons.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter is built from this same list, so a row's position indexes it directly.
        UserCouponItem selectedItem = couponList.get(position);

        if(selectedItem != null){

            Intent returnIntent = new Intent();
            returnIntent.setClass(this, SumbitLoanForBankInfoNewActivity.class);
            returnIntent.putExtra("extra_result_for_user_coupon_item", selectedItem);
            // CLEAR_TOP removes the screens above the loan screen, so going back does not return
            // to this list.
            returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(returnIntent);
            finish();

        }

    }


}
