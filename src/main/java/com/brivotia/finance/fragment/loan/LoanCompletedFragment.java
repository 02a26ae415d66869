/*
 * Home-screen loan view that combines the inherited loan calculator with the user's credit
 * details. bindViews wires the buttons and grade icons and renders the summary from the inherited
 * homePageInfo, and setFragmentData replaces that data and renders again. refreshLoanSummary works
 * out the fee and the net amount from the seek bar position, the selected period and the fee rate.
 * Applying for a loan goes through the inherited permission request first; onPermissionsGranted
 * then posts the chosen amount and period to build a contract and opens the bank-info screen. The
 * credit button fetches verification status, stores it in UserSessionStore and routes to the
 * matching screen.
 */
package com.brivotia.finance.fragment.loan;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.analytics.AnalyticsEvents;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.HomePageInfoEntity;
import com.brivotia.finance.entity.UserAuthenticationStatusContainer;
import com.brivotia.finance.entity.UserLoanContractEntity;
import com.brivotia.finance.network.HttpRequestManager;
import com.brivotia.finance.network.JsonResponseCallback;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class LoanCompletedFragment extends LoanCalculatorFragment implements View.OnClickListener, MainActivity.HomeFragmentCallback {
    /**
     * 日志输出标志
     */
    private static final String logTag = LoanCompletedFragment.class.getSimpleName();

    private TextView maxLoanAmountView;

    private TextView noLoginAmountLimitView = null;
    private TextView applyLoanButton = null;
    private TextView improveCreditButton = null;
    private TextView successLoanTimesView = null;

    private ImageView gradeOneImage = null;
    private ImageView gradeTwoImage = null;
    private ImageView gradeThreeImage = null;

    @Override
    protected void bindViews(View contentView) {
        super.bindViews(contentView);

        noLoginAmountLimitView = (TextView) findChildView(contentView, R.id.txt_no_login_amount_limit);
        maxLoanAmountView = (TextView) findChildView(contentView, R.id.txt_user_loan_max_amount);

        applyLoanButton = (TextView) findChildView(contentView, R.id.btn_for_apply_loan);
        applyLoanButton.setOnClickListener(this);
        improveCreditButton = (TextView) findChildView(contentView, R.id.btn_improve_user_credit);
        improveCreditButton.setOnClickListener(this);
        successLoanTimesView = (TextView) findChildView(contentView, R.id.txt_for_success_loan_times);
        // Placeholder count of 1. The refreshLoanSummary call at the end of this method overwrites
        // it with the real count through refreshCreditInfo.
        successLoanTimesView.setText(getResources().getString(R.string.text_for_success_loan_times, String.valueOf(1)));

        gradeOneImage = (ImageView) findChildView(contentView, R.id.img_grade_one);
        gradeTwoImage = (ImageView) findChildView(contentView, R.id.img_grade_two);
        gradeThreeImage = (ImageView) findChildView(contentView, R.id.img_grade_three);
        findChildView(contentView,R.id.fl_for_more_loan_fees_info).setOnClickListener(this);
        // hasBorrowed is false on first bind, so the inherited updateCreditLimit runs only when
        // new data arrives through setFragmentData.
        refreshLoanSummary(homePageInfo, false);
    }

    /**
     * Reads the homePageInfo field. With no data, or with a null or non-positive
     * remainCreditLimit, the amount shown is 0, and grade and success count default to 0.
     */
    private void refreshCreditInfo() {
        BigDecimal userCreditLimit = new BigDecimal(0);
        int creditGrade = 0;
        int loanSuccessCount = 0;
        if (homePageInfo != null) {
            if (homePageInfo.remainCreditLimit != null && homePageInfo.remainCreditLimit.doubleValue() > 0) {
                userCreditLimit = homePageInfo.remainCreditLimit;
            }
            creditGrade = homePageInfo.userLevel;
            loanSuccessCount = homePageInfo.loanSuccessCount ;
        }
        maxLoanAmountView.setText(AppUtils.formatWholeNumber(userCreditLimit));

        // Only sets how many of the three grade icons are visible; it does not change
        // selectedPeriod.
        selectPeriod(creditGrade);

        successLoanTimesView.setText(getResources().getString(R.string.text_for_success_loan_times, String.valueOf(loanSuccessCount)));
    }

    /**
     * The homePageInfo parameter hides the field. refreshCreditInfo reads the field, while the fee
     * rate and the updateCreditLimit call use the parameter, and the two can differ when
     * setFragmentData is given null.
     */
    private void refreshLoanSummary(HomePageInfoEntity homePageInfo, boolean hasBorrowed) {
        int creditLimit = 1000;
        // The default rate stays unless data is present with a positive feeRate.
        BigDecimal feeRate = LoanCalculatorFragment.DEFAULT_FEE_RATE;

        refreshCreditInfo();

        if (hasBorrowed) {
            super.updateCreditLimit(homePageInfo);
        }

        if (homePageInfo != null) {
            if (homePageInfo != null && homePageInfo.creditLimit != null && homePageInfo.creditLimit.intValue() > 1000) {
                creditLimit = homePageInfo.creditLimit.intValue();
            }
            if (homePageInfo != null && homePageInfo.feeRate != null && homePageInfo.feeRate.doubleValue() > 0) {
                feeRate = homePageInfo.feeRate;
            }
        }

        creditLimit = AppUtils.roundToHundred(creditLimit);
        if (creditLimit < 600) {
        }

        amountSeekBar.setMax(sliderMaxSteps);
        // Zero progress is treated as unset and replaced by the midpoint, e.g. step 10 when
        // sliderMaxSteps is 20; a nonzero position is kept so that a refresh does not move the
        // slider.
        int currentProgress = sliderMaxSteps / 2;
        if (amountSeekBar.getProgress() > 0) {
            currentProgress = amountSeekBar.getProgress();
        } else {
            amountSeekBar.setProgress(currentProgress);
        }
        // Each step adds 100 to a base of 500, so step 10 gives 1500. requestLoanContract uses the
        // same formula, which keeps the shown figures in line with the amount sent.
        BigDecimal transferAmount = new BigDecimal((500 + currentProgress * 100));
        // Fee is amount times rate times the day count that getDaysForPeriod gives for
        // selectedPeriod, e.g. 1500 × 0.001 × 7 = 10.5.
        BigDecimal feeSum = transferAmount.multiply(feeRate).multiply(new BigDecimal(getDaysForPeriod(selectedPeriod)));

        // Rounded half-up to two decimals for display only.
        String commissionAmount = AppUtils.formatRate(feeSum.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        commissionChargeView.setText(String.valueOf(commissionAmount));
        // The net amount subtracts the unrounded fee and is rounded on its own, e.g. 1500 − 10.5
        // shows as 1489.50.
        BigDecimal actualAmount = transferAmount.subtract(feeSum);
        String actualTransferAmount = AppUtils.formatRate(actualAmount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        transferredAmountView.setText(String.valueOf(actualTransferAmount));
    }

    /**
     * Shows the first n of the three grade icons for n from 0 to 3. Any other value returns
     * without touching them, so their previous visibility stays.
     */
    private void selectPeriod(int creditTimes) {
        if (creditTimes >= 0 && creditTimes <= 3) {
            switch (creditTimes) {
                case 0:
                    gradeOneImage.setVisibility(View.INVISIBLE);
                    gradeTwoImage.setVisibility(View.INVISIBLE);
                    gradeThreeImage.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    gradeOneImage.setVisibility(View.VISIBLE);
                    gradeTwoImage.setVisibility(View.INVISIBLE);
                    gradeThreeImage.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    gradeOneImage.setVisibility(View.VISIBLE);
                    gradeTwoImage.setVisibility(View.VISIBLE);
                    gradeThreeImage.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    gradeOneImage.setVisibility(View.VISIBLE);
                    gradeTwoImage.setVisibility(View.VISIBLE);
                    gradeThreeImage.setVisibility(View.VISIBLE);
                    break;
                default:
                    gradeOneImage.setVisibility(View.INVISIBLE);
                    gradeTwoImage.setVisibility(View.INVISIBLE);
                    gradeThreeImage.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loan_completed;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_for_apply_loan:
                // Applying waits for the permission request; onPermissionsGranted then continues
                // with requestLoanContract.
                requestRequiredPermissions(getRequiredPermissions());
                break;
            case R.id.fl_for_more_loan_fees_info:
                fetchHomePageInfo(true);
                break;
            // 提升额度：先取认证信息，再进入认证中心
            case R.id.btn_improve_user_credit:
                requestVerifyInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 请求申请借款详细信息
     */
    private void requestLoanContract() {
        JSONObject params = new JSONObject();
        try {
            // Uses the same mapping as refreshLoanSummary, so step 10 sends loanAmt 1500. period
            // is sent as the day count, not the period index.
            int amountValue = amountSeekBar.getProgress() * 100 + 500;
            int periodValue = getDaysForPeriod(selectedPeriod);
            params.put("loanAmt", amountValue);
            params.put("period", periodValue);

            showLoading();
            HttpRequestManager.getInstance().postJson("https://api.app.example/contract/buildContractInfo", params, new JsonResponseCallback<UserLoanContractEntity>() {
                @Override
                public Class getDataClass() {
                    return UserLoanContractEntity.class;
                }

                @Override
                public void onSuccess(UserLoanContractEntity data) {
                    hideLoading();
                    Logger.debug(logTag, "请求结果是:" + data);
                    // Success is reported to analytics before the null check, so it is recorded
                    // even when no contract comes back.
                    AnalyticsEvents.onEvent(getHostActivity(), R.string.monitor_event_id_for_get_user_loan_detailed_info_success);

                    // With a null contract, only the loading indicator is dismissed and no screen
                    // opens.
                    if (data != null) {
                        ActivityNavigator.startSubmitLoanForBankInfoActivity(getHostActivity(), data, false);
                    }
                }

                @Override
                public void onListSuccess(ArrayList<UserLoanContractEntity> dataList, int totalCount) {
                    hideLoading();
                }

                @Override
                public void onFailure(int statusCode, String errorMsg, Exception e) {
                    hideLoading();
                    String prompt = errorMsg;
                    if (TextUtils.isEmpty(errorMsg)) {
                        prompt = getResources().getString(R.string.text_for_server_internal_error);
                    }

                    // Status 603 shows a fixed balance prompt, and 671 offers verification using
                    // the server message or the generic error. Every other code is logged, sent to
                    // analytics with the status and raw message, and toasted; analytics and
                    // logging happen only in that last branch.
                    if (statusCode == 603) {
                        showPromptDialog(null, TSFinanceApplication.getInstance().getStringOrDefault(R.string.apply_loan_prompt_balance_not_enough));
                    } else if (statusCode == 671) {//未认证
                        showVerifyDialog(prompt);
                    } else {
                        AnalyticsEvents.onEventWithParams(getHostActivity(), R.string.monitor_event_id_for_get_user_loan_detailed_info_failed, UserSessionStore.buildErrorResult(statusCode, errorMsg));
                        Logger.debug(logTag, "请求失败，失败信息是:" + errorMsg);

                        ToastUtils.showToast(getHostActivity(), prompt);
                    }
                }

                @Override
                public int getCacheMode() {
                    return 1;
                }
            });
        } catch (Exception e) {

        }
    }

    //获取认证信息，必须要先认证
    private void requestVerifyInfo() {
        showLoading();
        // A GET with no parameters. The same call serves the improve-credit button and the dialog
        // shown for status 671.
        HttpRequestManager.getInstance().get("https://api.app.example/verify/findVerifyInfo", null, new JsonResponseCallback<UserAuthenticationStatusContainer>() {
            @Override
            public Class getDataClass() {
                return UserAuthenticationStatusContainer.class;
            }

            @Override
            public void onSuccess(UserAuthenticationStatusContainer data) {
                hideLoading();
                // A null response just ends loading. Otherwise status and limit are stored in
                // UserSessionStore before any screen opens.
                if (data != null) {
                    UserSessionStore.setUserAuthorziedStepCount(3);
                    boolean identificationTag = data.getIdCardAuthStatus();
                    UserSessionStore.setIdentityCardVerificationTag(identificationTag);
                    UserSessionStore.setCurrentVerifyStatus(data.getCurrentAuthenticationSchedule());

                    data.saveAllUserAuthenticationStatus();

                    //设置用户额度信息
                    UserSessionStore.setCurrentUserLoanLimitValue(data.getCurrentUserLimit());

                    // A verified ID card leads to the authentication center; otherwise the
                    // user-info screen opens with type 0.
                    if (identificationTag) {
                        ActivityNavigator.startAuthenticationCenterActivity(getHostActivity(), false);
                    } else {
                        ActivityNavigator.startUserInfoActivityByType(getHostActivity(), 0, false);
                    }
                }
            }

            @Override
            public void onListSuccess(ArrayList<UserAuthenticationStatusContainer> dataList, int totalCount) {
                hideLoading();
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Exception e) {
                hideLoading();
                String prompt = errorMsg;
                if (TextUtils.isEmpty(errorMsg)) {
                    prompt = getResources().getString(R.string.text_for_server_internal_error);
                }
                ToastUtils.showToast(getHostActivity(), prompt);
            }
        });
    }

    //提交时认证没有通过
    private void showVerifyDialog(String content) {
        MessageDialog verifyDialog = new MessageDialog(getHostActivity())
                .setTitleText("示例应用")
                .setContentText(content)
                .setLeftButtonText("取消")
                .setRightButton("前去认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestVerifyInfo();
                    }
                });
        verifyDialog.setCancelable(false);
        verifyDialog.setCanceledOnTouchOutside(false);

        verifyDialog.show();
    }

    /**
     * A null argument keeps the previous field value, but hasBorrowed is passed as true here, so
     * every call also runs the inherited updateCreditLimit.
     */
    @Override
    public void setFragmentData(HomePageInfoEntity homePageInfo) {
        if (homePageInfo != null) {
            this.homePageInfo = homePageInfo;
        }
        refreshLoanSummary(homePageInfo, true);
    }

    @Override
    public void updateHeader(int creditLimit, int feeRate) {
    }

    @Override
    public void setHomeBannerData(ArrayList<HomePageBannerItem> dataList) {
    }

    /**
     * Only ends the inherited refresh state; rendering happens in setFragmentData.
     */
    @Override
    public void onDataRefreshed() {
        stopRefresh();
    }

    /**
     * Location, storage and phone-state permissions requested before a loan application.
     */
    @Override
    protected String[] getRequiredPermissions() {
        return new String[] {"android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.READ_PHONE_STATE"};
    }

    @Override
    protected void onPermissionsGranted() {
        super.onPermissionsGranted();
        // Continues the apply flow started in onClick, after the inherited grant handling.
        requestLoanContract();
    }


    /**
     * Title and content are set only when non-empty, so the null title passed for status 603
     * leaves the title unset. The acknowledge button's listener does nothing.
     */
    private void showPromptDialog(String title, String contentText) {
        MessageDialog promptDialog = new MessageDialog(getHostActivity());
        if (StringUtils.isNotEmpty(title)) {
            promptDialog.setTitleText(title);
        }
        if (StringUtils.isNotEmpty(contentText)) {
            promptDialog.setContentText(contentText);
        }
        promptDialog.setRightButton(TSFinanceApplication.getInstance().getStringOrDefault(R.string.button_text_for_i_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) { }
        });
        promptDialog.setCancelable(false);
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.show();
    }
}
