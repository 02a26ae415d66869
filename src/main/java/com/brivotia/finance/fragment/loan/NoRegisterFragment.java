/*
 * Shows the home screen for a visitor who is not registered: the same fixed limit prompt and
 * sample fee preview as the unverified screen, but here moving the base slider recomputes the fee
 * and the transfer through updateFeeAmounts. The register button and the activate text both open
 * registration, and the fees-info area asks the base class to refetch home data. isVipUser reports
 * true to the base class.
 */
package com.brivotia.finance.fragment.loan;

import android.view.View;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.HomePageInfoEntity;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NoRegisterFragment extends LoanCalculatorFragment implements View.OnClickListener, MainActivity.HomeFragmentCallback {
    private static final String TAG = NoRegisterFragment.class.getSimpleName();

    private TextView noLoginAmountText = null;
    private TextView freeActivateText = null;
    private TextView registerButton = null;

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        noLoginAmountText = (TextView) findChildView(rootView, R.id.txt_no_login_amount_limit);
        registerButton = (TextView) findChildView(rootView, R.id.btn_register_or_login);
        registerButton.setOnClickListener(this);

        freeActivateText = (TextView) findChildView(rootView, R.id.txt_free_acitivate_amount);
        freeActivateText.setOnClickListener(this);

        findChildView(rootView, R.id.fl_for_more_loan_fees_info).setOnClickListener(this);//点击更多打款内容
        updateAmounts(homePageInfo);
    }

    /**
     * The initial preview uses the slider midpoint, 500 + (sliderMaxSteps / 2) * 100, which is the
     * amount updateFeeAmounts gives for a slider value of (sliderMaxSteps / 2) * 100.
     */
    private void updateAmounts(HomePageInfoEntity homePageInfo) {
        int maxLoanAmount = 2000;
        BigDecimal feeRate = DEFAULT_FEE_RATE;

        if (homePageInfo != null) {
            maxLoanAmount = (homePageInfo != null && homePageInfo.creditLimit != null && homePageInfo.creditLimit.intValue() > 1000) ? homePageInfo.creditLimit.intValue() : 2000;
            // Only a positive fee rate from the data replaces DEFAULT_FEE_RATE.
            feeRate = (homePageInfo != null && homePageInfo.feeRate != null && homePageInfo.feeRate.doubleValue() > 0) ? homePageInfo.feeRate : feeRate;
        }

        noLoginAmountText.setText(getResources().getString(R.string.text_for_no_login_amount_limit_prompt, String.valueOf(1000)));

        int sliderRange = maxLoanAmount - 500;
        int amount = 500 + (sliderMaxSteps / 2) * 100;
        BigDecimal feeAmount = new BigDecimal(amount).multiply(feeRate).multiply(new BigDecimal(getDaysForPeriod(selectedPeriod)));
        String midFeeAmountText = AppUtils.formatRate(feeAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        commissionChargeView.setText(String.valueOf(midFeeAmountText));

        BigDecimal realAmount = new BigDecimal(amount).subtract(feeAmount);
        String transferredAmount = AppUtils.formatRate((realAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        transferredAmountView.setText(String.valueOf(transferredAmount));
    }

    /**
     * 更新费用金额
     */
    @Override
    protected void updateFeeAmounts(int sliderValue) {
        // The slider value is an offset above 500, so 0 gives 500 and 300 gives 800. With a rate
        // of 0.002 and 10 days, 800 gives a fee of 16.00 and a transfer of 784.00.
        int amount = sliderValue + 500;
        BigDecimal feeRate = DEFAULT_FEE_RATE;
        // The rate is read again from homePageInfo on every slider change, so it follows whatever
        // data the base class holds at that moment.
        feeRate = (homePageInfo != null && homePageInfo.feeRate != null && homePageInfo.feeRate.doubleValue() > 0) ? homePageInfo.feeRate : feeRate;

        BigDecimal feeAmount = new BigDecimal(amount).multiply(feeRate).multiply(new BigDecimal(getDaysForPeriod(selectedPeriod)));
        String midFeeAmountText = AppUtils.formatRate(feeAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        commissionChargeView.setText(String.valueOf(midFeeAmountText));

        // The unrounded fee is subtracted before the transfer is rounded half-up to two places.
        BigDecimal realAmount = new BigDecimal(amount).subtract(feeAmount);
        String transferredAmount = AppUtils.formatRate((realAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        transferredAmountView.setText(String.valueOf(transferredAmount));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_register;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_free_acitivate_amount:
            case R.id.btn_register_or_login:
                // Both views open the same registration screen with the same arguments.
                ActivityNavigator.startUserRegisterActivity(getHostActivity(), 0, true);
                break;
            case R.id.fl_for_more_loan_fees_info:
                fetchHomePageInfo(true);
                break;
        }
    }

    @Override
    public void setFragmentData(HomePageInfoEntity homePageInfo) {
    }

    @Override
    public void updateHeader(int currentStep, int testStepCount) {

    }

    @Override
    public void setHomeBannerData(ArrayList<HomePageBannerItem> homePageBannerItems) {

    }

    @Override
    public void onDataRefreshed() {
        stopRefresh();
    }

    @Override
    protected boolean isVipUser() {
        // Answers true for every instance of this screen.
        return true;
    }
}
