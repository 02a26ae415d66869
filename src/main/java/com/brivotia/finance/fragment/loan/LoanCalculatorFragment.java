/*
 * Drives a loan calculator screen. A seek bar picks an amount in steps of 100 above a fixed 500
 * minimum, four selectors pick a 7, 14, 21 or 28 day term, and each change recomputes the fee and
 * the amount left after it. bindViews reads layout dimensions, wires pull-to-refresh and the
 * optional banner, then (if the subclass allows) builds the amount views and term selectors,
 * selects the 28-day term and sizes the slider from the home page info passed in the arguments. A
 * floating amount label is kept over the thumb by setting its left margin. Fee explanations are
 * requested from AppDataManager and returned through the ServiceFeeCallback methods, which open
 * modal dialogs.
 */
package com.brivotia.finance.fragment.loan;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.android.lib.ui.BaseActivity;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshBase;
import com.brivotia.android.lib.ui.pulltorefresh.PullToRefreshScrollView;
import com.brivotia.finance.R;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.base.AppDataManager;
import com.brivotia.finance.base.BaseFragment;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.LoanFeeDialog;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.HomePageInfoEntity;
import com.brivotia.finance.entity.UserLoanFeeItemContainer;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.ImageLoader;
import com.brivotia.finance.utils.MarginUtils;
import com.brivotia.finance.view.CustomizedImageView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Subclasses shape the screen by overriding shouldInitViews, hasBanner and isVipUser. The fee rate
 * and credit limit come from homePageInfo when usable, otherwise from built-in defaults.
 */
public abstract class LoanCalculatorFragment extends BaseFragment implements AppDataManager.ServiceFeeCallback {

    private static final String TAG = LoanCalculatorFragment.class.getSimpleName();

    /**
     * Per-day fee rate, used when homePageInfo carries no positive feeRate. updateFeeAmounts
     * multiplies it by the amount and the number of days.
     */
    protected static final BigDecimal DEFAULT_FEE_RATE = new BigDecimal(0.005d);

    protected LayoutInflater layoutInflater;

    /**
     * Filled from the fragment arguments in onCreate and may stay null. In that case
     * updateCreditLimit and updateFeeAmounts fall back to their defaults.
     */
    protected HomePageInfoEntity homePageInfo = null;

    private PullToRefreshScrollView refreshScrollView;

    protected CustomizedImageView bannerIconView;

    private TextView minValueLabel;

    private TextView maxValueLabel;

    /**
     * Seek bar maximum: the count of 100-unit steps above the 500 minimum. It is recomputed in
     * updateCreditLimit and is the divisor when the amount label is positioned.
     */
    protected int sliderMaxSteps = 10;

    private boolean enabledFlag = true;

    // values from dimensions.xml
    protected int amountTopMargin = 0;

    protected int amountTopMarginTen = 0;

    protected int amountTopMarginForty = 0;

    protected int seekbarLeftMargin = 0;

    /**
     * Half the intrinsic width of the selected-price background. It is subtracted so the label's
     * centre, not its left edge, lines up with the thumb.
     */
    protected int selectedPriceHalfWidth = 0;

    /**
     * Intrinsic thumb width. It is removed from the track width because the thumb centre travels
     * only between half a thumb from each end.
     */
    protected int thumbWidth = 0;

    private TextView sevenDaysSelector = null;

    private TextView fourteenDaysSelector = null;

    private TextView twentyOneDaysSelector = null;

    private TextView twentyEightDaysSelector = null;

    /**
     * Term index 0 to 3, mapped to 7, 14, 21 and 28 days by getDaysForPeriod. It starts at 3, the
     * 28-day term.
     */
    protected int selectedPeriod = 3;

    protected SeekBar amountSeekBar = null;

    private TextView selectedAmountLabel = null;

    private FrameLayout selectedAmountContainer = null;

    private DaySelectorClickListener daySelectorListener = null;

    protected TextView commissionChargeView = null;

    protected TextView transferredAmountView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, homePageInfo simply stays null.
            homePageInfo = (HomePageInfoEntity) bundle.getSerializable("extra_home_page_info_entity");
        }
    }

    @Override
    protected void bindViews(View rootView) {
        layoutInflater = LayoutInflater.from(getHostActivity());

        // These dimension fields are read by the seek bar listener and by updateCreditLimit, so
        // they must be filled before either of them runs below.
        amountTopMargin = (int) getResources().getDimension(R.dimen.dimension_for_loan_amount_top_margin);
        amountTopMarginTen = (int) getResources().getDimension(R.dimen.dimension_for_loan_amount_top_margin_ten);
        amountTopMarginForty = (int) getResources().getDimension(R.dimen.dimension_for_loan_amount_top_margin_forty);
        seekbarLeftMargin = (int) getResources().getDimension(R.dimen.dimension_for_home_page_seekbar_left_margin);
        selectedPriceHalfWidth = getResources().getDrawable(R.mipmap.bg_for_selected_price).getIntrinsicWidth() / 2;
        thumbWidth = getResources().getDrawable(R.mipmap.seekbar_thumb).getIntrinsicWidth();

        refreshScrollView = findChildView(rootView, R.id.content_for_pull_to_refresh);

        // Only non-VIP screens get pull-to-refresh. A refresh marks the home page info for reload
        // and asks MainActivity to refresh, and stopRefresh ends the spinner afterwards.
        if (!isVipUser()) {
            refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    // When the host is any other activity, pulling reloads nothing.
                    if (getHostActivity() instanceof MainActivity) {
                        UserSessionStore.refreshHomePageInfo(true);

                        ((MainActivity) getHostActivity()).refreshData();
                    }
                }
            });

        } else {
            refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // bannerIconView is looked up only when hasBanner is true, so setBannerItemList guards its
        // use with the same check.
        if (hasBanner()) {
            bannerIconView = findChildView(rootView, R.id.img_banner_icon);
            bannerIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.startWebViewActivity(getHostActivity(),
                            "https://img.lender.example/agreement/help.html", "常见问题");
                }
            });
        }

        // Order matters here. initAmountViews binds the seek bar and fee views that selectPeriod
        // and updateCreditLimit write to. selectPeriod(3) first computes fees from the bar's
        // current progress, and updateCreditLimit then sets the max and a midpoint progress; that
        // progress change fires onProgressChanged, which recomputes the fees.
        if (shouldInitViews()) {
            initAmountViews(rootView);

            initPeriodSelectors(rootView);

            selectPeriod(3);

            updateCreditLimit(homePageInfo);
        }
    }

    /**
     * Hook: returning false leaves the amount and term views unbound. The fee and slider methods
     * then have no views to write to.
     */
    protected boolean shouldInitViews() {
        return true;
    }

    /**
     * Hook: true makes bindViews look up and wire the banner image.
     */
    protected boolean hasBanner() {
        return false;
    }

    /**
     * Hook: true disables pull-to-refresh and raises the default credit limit from 1000 to 2000.
     */
    protected boolean isVipUser() {
        return false;
    }

    @Override
    protected void loadData() {
        if (hasBanner()) {
        }
    }

    @Override
    public void setBannerItemList(ArrayList<HomePageBannerItem> advertisementList) {
        // setting the banner's image
        if (hasBanner() && (advertisementList != null) && advertisementList.size() > 0) {
            // Only the first banner item is shown, with a placeholder image while loading. An
            // empty URL leaves the view unchanged.
            HomePageBannerItem bannerItem = advertisementList.get(0);
            if (StringUtils.isNotEmpty(bannerItem.imgUrl)) {
                ImageLoader.loadImage(getHostActivity(), bannerItem.imgUrl, R.mipmap.test_advertisement, bannerIconView);
            }
        }
    }

    /**
     * Binds the minimum and maximum labels, the floating amount label, both fee views and the seek
     * bar. The listener then keeps label text, label position and fees in step with progress.
     */
    private void initAmountViews(View rootView) {
        minValueLabel = findChildView(rootView, R.id.txt_progrss_bar_min_value_label);
        minValueLabel.setText(String.valueOf(500) + "元");

        maxValueLabel = findChildView(rootView, R.id.txt_progrss_bar_max_value_label);

        selectedAmountLabel = findChildView(rootView, R.id.txt_selected_amount_value);
        selectedAmountContainer = findChildView(rootView, R.id.fl_selected_amount_container);

        commissionChargeView = findChildView(rootView, R.id.txt_user_loan_commission_charge);
        transferredAmountView = findChildView(rootView, R.id.txt_user_loan_transferred_amount);

        amountSeekBar = findChildView(rootView, R.id.drag_progress_bar);
        amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean b) {
                // Each progress step is worth 100, so progress p selects 500 + 100p; for example,
                // p = 7 shows 1200.
                int sliderValue = p * 100;

                selectedAmountLabel.setText(String.valueOf(500 + sliderValue));

                float currentX = amountSeekBar.getX();
                float currentWidth = amountSeekBar.getWidth() - thumbWidth;
                // Here the track width is the seek bar's own width minus the thumb, split into
                // sliderMaxSteps equal spans.
                float currentSpan = currentWidth / sliderMaxSteps;

                // seek bar页面左边距 - 当前价格选择器宽度的一半 + thumb宽度的一半
                float destX = (seekbarLeftMargin - selectedPriceHalfWidth + thumbWidth / 2) + currentSpan * p;

                Logger.debug(TAG, "currentX=" + currentX + ",currentWidth=" + currentWidth
                        + ",currentSpan=" + currentSpan + ",destX=" + destX);
                Logger.debug(TAG, "flSelectedAmountContainer.width =" + selectedAmountContainer.getWidth());

                // Example: a left margin of 40, half label width 30 and thumb 20 give a start of
                // 20. With a span of 39.2 and p = 12, the label's left margin becomes 20 + 470.4,
                // truncated to 490.
                MarginUtils.setViewMargin(selectedAmountContainer, (int) destX, amountTopMargin);

                // updating the commission charge
                updateFeeAmounts(sliderValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    protected void updateCreditLimit(HomePageInfoEntity homePageInfoEntity) {
        // by default, the initial credit limit is 1000 RMB, 2000 for VIP
        int defaultCreditLimit = (isVipUser()) ? 2000 : 1000;

        // Only an entity credit limit above 1000 is taken; anything else, including a missing
        // entity, uses the default. The value is then passed through AppUtils.roundToHundred.
        int dealCreditLimit = (homePageInfoEntity != null) && (homePageInfoEntity != null) && (homePageInfoEntity.creditLimit != null) && (homePageInfoEntity.creditLimit.intValue() > 1000) ? homePageInfoEntity.creditLimit.intValue() : defaultCreditLimit;
        dealCreditLimit = AppUtils.roundToHundred(dealCreditLimit);

        // limits below 600 RMB fall back to 2000 RMB
        if (dealCreditLimit < 600) {
            dealCreditLimit = 2000;
        }

        maxValueLabel.setText(String.valueOf(dealCreditLimit) + "元");

        int creditAmountDelta = dealCreditLimit - 500;

        // Example: a limit of 3000 gives a delta of 2500 and 25 steps, so the bar runs from 500 to
        // 3000.
        sliderMaxSteps = creditAmountDelta / 100;
        amountSeekBar.setMax(sliderMaxSteps);

        // A positive progress is kept, so the user's choice survives repeated calls. Only zero
        // progress is moved to the midpoint, which is 12 of 25 in the example (integer division).
        int currentProgress = (amountSeekBar.getProgress() > 0) ? amountSeekBar.getProgress() : (sliderMaxSteps / 2);
        if (amountSeekBar.getProgress() <= 0) {
            amountSeekBar.setProgress(sliderMaxSteps / 2);
        }

        WindowManager windowManager = (WindowManager) getHostActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Unlike the listener, this track width comes from the screen width minus both side
        // margins and the thumb, not from the seek bar's own width.
        float currentWidth = (float) (dm.widthPixels - (seekbarLeftMargin * 2) - thumbWidth);
        float currentSpan = currentWidth / (float) sliderMaxSteps;

        // seek bar页面左边距 - 当前价格选择器宽度的一半 + thumb宽度的一半
        float startPointX = (seekbarLeftMargin - selectedPriceHalfWidth + thumbWidth / 2);
        float destX = startPointX + (currentProgress * currentSpan);

        // The label is placed with the same start-plus-spans formula the listener uses, so it sits
        // over the initial thumb position.
        MarginUtils.setViewMargin(selectedAmountContainer, (int) destX, amountTopMargin);
    }

    /**
     * Any index other than 0, 1 or 2 yields 28 days.
     */
    protected int getDaysForPeriod(int period) {
        int days = 28;

        switch (period) {
            case 0:
                days = 7;
                break;

            case 1:
                days = 14;
                break;

            case 2:
                days = 21;
                break;

            default:
                break;
        }

        return days;
    }

    private void initPeriodSelectors(View rootView) {
        // One listener instance serves all four selectors and is created only once, even if this
        // method runs again.
        if (daySelectorListener == null) {
            daySelectorListener = new DaySelectorClickListener();
        }

        sevenDaysSelector = findChildView(rootView, R.id.txt_selector_7_days);
        sevenDaysSelector.setOnClickListener(daySelectorListener);

        fourteenDaysSelector = findChildView(rootView, R.id.txt_selector_14_days);
        fourteenDaysSelector.setOnClickListener(daySelectorListener);

        twentyOneDaysSelector = findChildView(rootView, R.id.txt_selector_21_days);
        twentyOneDaysSelector.setOnClickListener(daySelectorListener);

        twentyEightDaysSelector = findChildView(rootView, R.id.txt_selector_28_days);
        twentyEightDaysSelector.setOnClickListener(daySelectorListener);
    }

    /**
     * Highlights exactly one selector with the orange background and greys the other three. An
     * out-of-range index is treated as 3 and stored as 3.
     */
    private void selectPeriod(int period) {
        selectedPeriod = period;

        switch (period) {
            case 0:
                sevenDaysSelector.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
                fourteenDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                twentyOneDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                twentyEightDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                break;

            case 1:
                sevenDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                fourteenDaysSelector.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
                twentyOneDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                twentyEightDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                break;

            case 2:
                sevenDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                fourteenDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                twentyOneDaysSelector.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
                twentyEightDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                break;

            case 3:
                sevenDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                fourteenDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                twentyOneDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                twentyEightDaysSelector.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
                break;

            default:
                sevenDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                fourteenDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                twentyOneDaysSelector.setBackgroundResource(R.drawable.sl_disable_gray_button);
                twentyEightDaysSelector.setBackgroundResource(R.drawable.sl_lib_bg_orange_button);
                selectedPeriod = 3;
                break;
        }

        // Fees are recomputed from the current seek bar progress, so amountSeekBar and the fee
        // views must already be bound.
        updateFeeAmounts(amountSeekBar.getProgress() * 100);
    }

    /**
     * sliderValue is the amount above the 500 minimum. Example: 500 gives a total of 1000; at rate
     * 0.005 over 28 days the fee is 140.00, and 860.00 is shown as transferred.
     */
    protected void updateFeeAmounts(int sliderValue) {
        // the total amount selected
        int totalAmount = sliderValue + 500;

        BigDecimal dealFeeRate = DEFAULT_FEE_RATE;
        // A zero or negative rate from the server is ignored in favour of DEFAULT_FEE_RATE.
        if ((homePageInfo != null) && (homePageInfo.feeRate != null)
                && (homePageInfo.feeRate.doubleValue() > 0)) {
            dealFeeRate = homePageInfo.feeRate;
        }

        BigDecimal totalAmountDecimal = new BigDecimal(totalAmount);

        // formula: fee = totalAmount * rate * days;
        BigDecimal feeDecimal = totalAmountDecimal.multiply(dealFeeRate).multiply(new BigDecimal(getDaysForPeriod(selectedPeriod)));

        // Each figure is rounded half-up to two decimals before formatting. The remaining amount
        // is computed from the unrounded fee and rounded separately.
        String feeFormatText = AppUtils.formatRate(feeDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        commissionChargeView.setText(String.valueOf(feeFormatText));

        // the remaining amount after subtracting the fee
        BigDecimal remainingDecimal = totalAmountDecimal.subtract(feeDecimal);
        String remainingFormatText = AppUtils.formatRate(remainingDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        transferredAmountView.setText(String.valueOf(remainingFormatText));
    }

    /**
     * Null-checked, so it can be called before bindViews has found the scroll view.
     */
    public void stopRefresh() {
        if (refreshScrollView != null) {
            refreshScrollView.onRefreshComplete();
        }
    }

    /**
     * 显示其他服务费的解释
     */
    protected void showServiceChargeDialog(String content) {
        // Shows the given explanation text in a modal message dialog with a single left button.
        String title = getString(R.string.dlg_title_for_miscellaneous_service_charges);
        MessageDialog dialog = new MessageDialog(getHostActivity())
                .setTitleText(title)
                .setContentText(content)
                .setLeftButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        // Cancelling by the back key and by touching outside the dialog is turned off.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Maps the clicked view's id to a term index 0 to 3 for selectPeriod. Clicks from any other id
     * are ignored.
     */
    private class DaySelectorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_selector_7_days:
                    selectPeriod(0);
                    break;

                case R.id.txt_selector_14_days:
                    selectPeriod(1);
                    break;

                case R.id.txt_selector_21_days:
                    selectPeriod(2);
                    break;

                case R.id.txt_selector_28_days:
                    selectPeriod(3);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Passes null instead of the host when the host is not a BaseActivity. Results come back
     * through setDigestResult or setDetailedResult on this fragment.
     */
    protected void fetchHomePageInfo(boolean forceRefresh) {
        FragmentActivity activity = getHostActivity();
        BaseActivity baseActivity = (activity instanceof BaseActivity) ? (BaseActivity) activity : null;

        AppDataManager.getInstance().requestServiceFee(baseActivity, forceRefresh, this);
    }

    @Override
    public void setDigestResult(String digest) {
        // An empty digest opens no dialog.
        if(StringUtils.isNotEmpty(digest)) {
            showServiceChargeDialog(digest);
        }
    }

    @Override
    public void setDetailedResult(UserLoanFeeItemContainer feeItemContainer) {
        // A null container opens no dialog.
        if(feeItemContainer != null) {
            showLoanFeeDetailDialog(feeItemContainer);
        }
    }

    /**
     * Shows the fee breakdown in a LoanFeeDialog, with back-key and outside-touch cancelling
     * turned off.
     */
    private void showLoanFeeDetailDialog(UserLoanFeeItemContainer feeItemContainer) {
        LoanFeeDialog dialog = new LoanFeeDialog(getHostActivity())
                .setFeeContainer(feeItemContainer);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
