/*
 * Shows the home screen for a user who has not finished verification: a loan-limit prompt, a
 * sample fee and transfer preview, and a button that labels verification progress as done/total.
 * Tapping the button or the activate text asks the server for the verification status, stores it
 * in UserSessionStore, and opens the authentication center or the user-info screen depending on
 * the ID card flag. setFragmentData refreshes the label and the preview, updateHeader only the
 * label, and the fees-info area asks the base class to refetch home data.
 */
package com.brivotia.finance.fragment.loan;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.finance.R;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.HomePageInfoEntity;
import com.brivotia.finance.entity.UserAuthenticationStatusContainer;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class NoAuthorizedFragment extends LoanCalculatorFragment implements View.OnClickListener, MainActivity.HomeFragmentCallback {
    private static final String TAG = NoAuthorizedFragment.class.getSimpleName();

    private TextView noLoginAmountText = null;
    private TextView authButton = null;
    private TextView freeActivateText = null;
    private LinearLayout feeContainer;

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        if (homePageInfo != null) {
            Logger.debug(TAG, "目前传递过来的数据时:" + homePageInfo.toString());
        }

        noLoginAmountText = (TextView) findChildView(rootView, R.id.txt_no_login_amount_limit);
        authButton = (TextView) findChildView(rootView, R.id.btn_authorized_step);
        // Until setFragmentData or updateHeader runs, the label shows 0 done out of the step count
        // stored in UserSessionStore.
        authButton.setText(getResources().getString(R.string.text_for_authorized_step_button, "0" + "/" + UserSessionStore.getAuthorizedStepCount()));
        authButton.setOnClickListener(this);
        freeActivateText = (TextView) findChildView(rootView, R.id.txt_free_acitivate_amount);
        freeActivateText.setOnClickListener(this);
        // homePageInfo may still be null here; updateAmounts then uses the default fee rate.
        updateAmounts(homePageInfo);

        findChildView(rootView, R.id.fl_for_more_loan_fees_info).setOnClickListener(this);//点击更多打款内容
        feeContainer = (LinearLayout) findChildView(rootView, R.id.ll_user_loan_fees_container);
    }

    /**
     * Previews fees for the midpoint of the base slider rather than its current value. With
     * sliderMaxSteps 10, the amount is 500 + 5 * 100 = 1000; integer division makes 9 steps give
     * 500 + 4 * 100 = 900. With a fee rate of 0.001 and 7 days from getDaysForPeriod, the fee is
     * 7.00 and the transfer 993.00.
     */
    private void updateAmounts(HomePageInfoEntity homePageInfo) {
        int maxLoanAmount;
        BigDecimal feeRate = DEFAULT_FEE_RATE;
        if (homePageInfo == null) {
            maxLoanAmount = 1000;
        } else {
            maxLoanAmount = (this.homePageInfo != null && this.homePageInfo.creditLimit != null && this.homePageInfo.creditLimit.intValue() > 1000) ? this.homePageInfo.creditLimit.intValue() : 1000;
            // Only a positive fee rate from the data replaces DEFAULT_FEE_RATE; a null, zero or
            // negative rate keeps the default.
            feeRate = (homePageInfo != null && homePageInfo.feeRate != null && homePageInfo.feeRate.doubleValue() > 0) ? homePageInfo.feeRate : feeRate;
        }

        if (AppUtils.roundToHundred(maxLoanAmount) < 600) {
        }

        // The prompt is always formatted with 1000, whatever credit limit the data holds.
        noLoginAmountText.setText(getResources().getString(R.string.text_for_no_login_amount_limit_prompt, String.valueOf(1000)));

        int amount = 500 + (sliderMaxSteps / 2) * 100;
        BigDecimal feeAmount = new BigDecimal(amount).multiply(feeRate).multiply(new BigDecimal(getDaysForPeriod(selectedPeriod)));
        String midFeeAmountText = AppUtils.formatRate(feeAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        commissionChargeView.setText(String.valueOf(midFeeAmountText));

        // The transfer subtracts the unrounded fee, and only the result is rounded half-up to two
        // places before formatting.
        BigDecimal realAmount = new BigDecimal(amount).subtract(feeAmount);
        String transferredAmount = AppUtils.formatRate((realAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        transferredAmountView.setText(String.valueOf(transferredAmount));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_authorized;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };
    }

    private void requestAuthStatus() {
        // Loading is shown before the request, and each of the three callbacks hides it first, so
        // the indicator clears on success, list success and failure alike.
        super.showLoading();
        HttpRequestManager.getInstance().get("https://api.loanapp.example/verify/findVerifyInfo", null, new JsonResponseCallback<UserAuthenticationStatusContainer>() {

            @Override
            public Class getDataClass() {
                return UserAuthenticationStatusContainer.class;
            }

            @Override
            public void onSuccess(UserAuthenticationStatusContainer userInfoEntityTemp) {
                hideLoading();
                // A null body only hides loading; no session values are written and no screen
                // opens.
                if (userInfoEntityTemp != null) {
                    // All session values are written before navigating, with the step count fixed
                    // at 3.
                    UserSessionStore.setUserAuthorziedStepCount(3);//认证步骤设置为3个
                    boolean identityCardTag = userInfoEntityTemp.getIdCardAuthStatus();
                    UserSessionStore.setIdentityCardVerificationTag(identityCardTag);
                    UserSessionStore.setCurrentVerifyStatus(userInfoEntityTemp.getCurrentAuthenticationSchedule());
                    userInfoEntityTemp.saveAllUserAuthenticationStatus();
                    UserSessionStore.setCurrentUserLoanLimitValue(userInfoEntityTemp.getCurrentUserLimit());
                    //已验证身份则进入认证中心，否则跳转到用户信息页面
                    if (identityCardTag) {
                        ActivityNavigator.startAuthenticationCenterActivity(getHostActivity(), false);
                    } else {
                        ActivityNavigator.startUserInfoActivityByType(getHostActivity(), 0, false);
                    }
                }
            }

            @Override
            public void onListSuccess(ArrayList<UserAuthenticationStatusContainer> objectList, int stamp) {
                hideLoading();
            }

            @Override
            public void onFailure(int errorCode, String message, Exception e) {
                hideLoading();
                // A null or empty server message is replaced with the generic server-error string
                // before the toast.
                message = TextUtils.isEmpty(message) ? getResources().getString(R.string.text_for_server_internal_error) : message;
                ToastUtils.showToast(getHostActivity(), message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_free_acitivate_amount:
            case R.id.btn_authorized_step:
                requestAuthStatus();
                break;
            case R.id.fl_for_more_loan_fees_info:
                fetchHomePageInfo(true);
                break;
        }
    }

    @Override
    public void setFragmentData(HomePageInfoEntity homePageInfo) {
        // A null update leaves the progress as shown; the sample amounts fall back to their defaults.
        if (homePageInfo != null) {
            this.homePageInfo = homePageInfo;
            // Both the done count and the total come from the new data, joined as done/total
            // inside the button resource.
            authButton.setText(getResources().getString(R.string.text_for_authorized_step_button, String.valueOf(homePageInfo.getUserCurrentVerifedStatus()) + "/" + homePageInfo.getCurrentToalVerifyItemCount()));
        }
        updateAmounts(homePageInfo);
    }

    @Override
    public void updateHeader(int currentStep, int testStepCount) {
        // Fills the label from the given numbers, so 2 and 3 give "2/3" inside the button
        // resource.
        authButton.setText(getResources().getString(R.string.text_for_authorized_step_button, String.valueOf(currentStep) + "/" + testStepCount));
    }

    @Override
    public void setHomeBannerData(ArrayList<HomePageBannerItem> homePageBannerItems) {

    }

    @Override
    public void onDataRefreshed() {
        stopRefresh();
    }
}
