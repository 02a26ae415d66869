/*
 * Renders a user's current loan: remaining credit limit, a row of up to three grade icons, the
 * successful-loan count, and a three-stage progress track whose icons, texts, fee panel and main
 * button are all chosen from one loan status integer. Data comes from the inherited homePageInfo;
 * when that is null, the status is read from UserSessionStore and the amounts fall back to fixed
 * defaults. bindViews looks up every view and then calls updateLoanSummary, which fills the header
 * and calls updateGradeIcons and then updateLoanStatusView; setFragmentData reruns the same chain.
 * The static lastLoanStatus, shared by every instance, carries the previous status between calls
 * so the status text slides only on one transition.
 */
package com.brivotia.finance.fragment.loan;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brivotia.finance.R;
import com.brivotia.finance.activity.MainActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.HomePageInfoEntity;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.AppUtils;
import com.brivotia.finance.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Of the MainActivity.HomeFragmentCallback methods, only setFragmentData and onDataRefreshed do
 * work here; updateHeader and setHomeBannerData are empty, and updateFeeAmounts ignores the
 * slider.
 */
public class LoanSubmitFragment extends LoanCalculatorFragment implements View.OnClickListener, MainActivity.HomeFragmentCallback {
    private TextView applyButton = null;
    private TextView improveCreditButton = null;
    private TextView successTimesText = null;
    private ImageView gradeOneIcon = null;
    private ImageView gradeTwoIcon = null;
    private ImageView gradeThreeIcon = null;
    private TextView maxAmountText;
    private TextView applyTimeText;
    private TextView auditStartTimeText;
    private TextView auditStatusText;
    private TextView auditTitleText;
    private ImageView startIcon;//开始图标---审核图标
    private ImageView middleLineIcon;//中间线
    private ImageView endIcon;//最后面的结束标识
    private TextSwitcher moneyStatusSwitcher;//放款状态文字
    private TextView serviceFeeText;//服务费
    private TextView transferredAmountText;//打款金额
    private TextView periodsText;//最新的一次放款周期

    private LinearLayout infoContainer;//最后有个打款信息的界面

    private ImageView moreArrowIcon;//右侧的更多的箭头图标

    //打款状态
    private static int lastLoanStatus = 0;//用于记录上次放款状态

    //Animation
    private Animation slideInAnimation = null;
    /**
     * Both slide animations are loaded once in bindViews but start detached from the switcher;
     * updateLoanStatusView attaches them only for a move from status 10 or 11 to status 2 and
     * detaches them for every other change.
     */
    private Animation slideOutAnimation = null;

    /**
     * Created lazily by createViewFactory and then reused, so repeated calls hand the switcher the
     * same factory object.
     */
    private SwitcherViewFactory viewFactory = null;


    @Override
    protected void bindViews(View rootView) {
        // The base class binds its own views first; this class only adds its lookups afterwards.
        super.bindViews(rootView);
        applyButton = (TextView) findChildView(rootView, R.id.btn_for_apply_loan);
        applyButton.setOnClickListener(this);
        improveCreditButton = (TextView) findChildView(rootView, R.id.btn_improve_user_credit);
        improveCreditButton.setOnClickListener(this);
        successTimesText = (TextView) findChildView(rootView, R.id.txt_for_success_loan_times);
        gradeOneIcon = (ImageView) findChildView(rootView, R.id.img_grade_one);
        gradeTwoIcon = (ImageView) findChildView(rootView, R.id.img_grade_two);
        gradeThreeIcon = (ImageView) findChildView(rootView, R.id.img_grade_three);
        maxAmountText = (TextView) findChildView(rootView, R.id.txt_user_loan_max_amount);

        applyTimeText = (TextView) findChildView(rootView, R.id.txt_lending_apply_time);//申请放款时间
        auditStartTimeText = (TextView) findChildView(rootView, R.id.txt_lending_start_audit_time);//开始审核时限
        auditStatusText = (TextView) findChildView(rootView, R.id.txt_lending_audit_status_desc);
        auditTitleText = (TextView) findChildView(rootView, R.id.txt_label_for_loan_audit_title);
        startIcon = (ImageView) findChildView(rootView, R.id.img_link_lending_starting_icon);
        middleLineIcon = (ImageView) findChildView(rootView, R.id.img_link_lending_middle_line);
        endIcon = (ImageView) findChildView(rootView, R.id.img_link_lending_ending_icon);
        serviceFeeText = (TextView) findChildView(rootView, R.id.txt_this_lending_service_fee);//服务费
        transferredAmountText = (TextView) findChildView(rootView, R.id.txt_this_lending_transferred_amount);//打款金额
        periodsText = (TextView) findChildView(rootView, R.id.txt_this_lending_peroids);//周期

        infoContainer = (LinearLayout) findChildView(rootView, R.id.ll_lending_info_container);
        infoContainer.setOnClickListener(this);
        // Starts disabled even though it has a click listener; only the status 10/11 branch of
        // updateLoanStatusView enables it, and every call of that method disables it again before
        // choosing a branch.
        infoContainer.setEnabled(false);

        moneyStatusSwitcher = (TextSwitcher) findChildView(rootView, R.id.txt_lending_money_status_desc);
        // setFactory makes the TextSwitcher build its child TextViews through SwitcherViewFactory;
        // this has to happen before the first setText, which switches between those children.
        moneyStatusSwitcher.setFactory(createViewFactory());

        moreArrowIcon = (ImageView) findChildView(rootView, R.id.img_right_more);

        slideInAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_in_from_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.slide_out_to_top);

        // No animation is attached at bind time, so the first status text appears in place instead
        // of sliding in.
        moneyStatusSwitcher.setInAnimation(null);
        moneyStatusSwitcher.setOutAnimation(null);

        // Unlike the apply button and the info container, this area is always clickable; it asks
        // the base class to fetch home data again.
        findChildView(rootView, R.id.fl_for_more_loan_fees_info).setOnClickListener(this);//点击更多打款内容

        // Fills the screen at once from whatever homePageInfo already holds, or from the defaults
        // if it is null.
        updateLoanSummary();
    }

    private ViewSwitcher.ViewFactory createViewFactory() {
        if (viewFactory == null) {
            viewFactory = new SwitcherViewFactory();
        }
        return viewFactory;
    }

    /**
     * Slider moves change no text on this screen.
     */
    @Override
    protected void updateFeeAmounts(int sliderValue) {

    }

    /**
     * 更新放款摘要
     */
    private void updateLoanSummary() {
        int userLevel, loanSuccessTimes;
        // 1000 is used both when homePageInfo is null and when its remainCreditLimit is null; with
        // no data at all the screen shows 1000, no grade icons (level 0) and a success count of 0.
        BigDecimal maxLoanAmount = new BigDecimal(1000);

        if (homePageInfo == null) {
            userLevel = 0;
            loanSuccessTimes = 0;
        } else {
            maxLoanAmount = homePageInfo.remainCreditLimit != null ? homePageInfo.remainCreditLimit : maxLoanAmount;
            userLevel = homePageInfo.userLevel;
            loanSuccessTimes = homePageInfo.loanSuccessCount;
        }

        maxAmountText.setText(AppUtils.formatWholeNumber(maxLoanAmount));
        updateGradeIcons(userLevel);
        // The count is passed as a string into the format resource, so 3 successful loans fill its
        // placeholder with "3".
        successTimesText.setText(getResources().getString(R.string.text_for_success_loan_times, String.valueOf(loanSuccessTimes)));

        // The status track is redrawn after the header on every call, so each caller of
        // updateLoanSummary also refreshes the progress view.
        updateLoanStatusView();
    }

    /**
     * 更新放款状态显示
     */
    private void updateLoanStatusView() {
        int loanStatus;
        long applyDate = 0;
        long approvalDate = 0;
        // Defaults for a missing homePageInfo are dates of 0, a fee of 0, a transferred amount of
        // 1000 and 21 periods; with data present, each null or non-positive field still falls back
        // to its own default.
        BigDecimal serviceFeeEntity = new BigDecimal(0);//服务费
        BigDecimal transferredAmountEntity = new BigDecimal(1000);//打款金额
        int loanPeriods = 21;//打款周期

        if (homePageInfo == null) {
            // Without home data only the status is known; the dates and amounts stay at the
            // defaults above.
            loanStatus = UserSessionStore.getNewLoanStatus();
        } else {
            loanStatus = homePageInfo.userLoanStatus;
            applyDate = homePageInfo.applyDate;
            approvalDate = homePageInfo.approvalDate;
            transferredAmountEntity = homePageInfo.transferredAmount != null ? homePageInfo.transferredAmount : transferredAmountEntity;
            serviceFeeEntity = homePageInfo.loanServiceFee != null ? homePageInfo.loanServiceFee : serviceFeeEntity;
            // A period count of 0 or less keeps 21: loanPeroids 30 shows 30, while loanPeroids 0
            // shows 21.
            loanPeriods = homePageInfo.loanPeroids > 0 ? homePageInfo.loanPeroids : loanPeriods;
        }
        // No case label matches 1, so statuses 0 and 1, like any unlisted value, take the default
        // branch both here and in selectPeriod.
        if (loanStatus == 0)//状态为0时按1处理
            loanStatus = 1;

        applyTimeText.setText(DateUtils.formatDateTime(applyDate));
        // The three fee texts are reset to the important color on each call because the status 7
        // branch dims them and no other branch restores them.
        serviceFeeText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
        transferredAmountText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
        periodsText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
        // Button text, the disabled button and container, the gray button color and the hidden
        // arrow are restored on every call, so an earlier status 10 or 11 cannot leave them
        // enabled; only the 10/11 branch below turns them back on.
        applyButton.setText(getString(R.string.text_for_in_the_loan_button));
        infoContainer.setEnabled(false);
        applyButton.setEnabled(false);
        applyButton.setBackgroundColor(getResources().getColor(R.color.font_color_for_disable_button));
        moreArrowIcon.setVisibility(View.INVISIBLE);

        // The animation is chosen from the previous status before lastLoanStatus is overwritten:
        // previous 10 and now 2 slides the new text in from the bottom, while previous 2 and now
        // 2, or previous 7 and now 2, swaps it with no animation. Because the field is static, the
        // previous status can come from another instance of this fragment.
        if ((lastLoanStatus == 10 || lastLoanStatus == 11) && loanStatus == 2) {//上一个状态是暂停放款，那么这个时候，放款状态修改为放款中，翻转的动画
            moneyStatusSwitcher.setInAnimation(slideInAnimation);
            moneyStatusSwitcher.setOutAnimation(slideOutAnimation);
        } else {
            moneyStatusSwitcher.setInAnimation(null);
            moneyStatusSwitcher.setOutAnimation(null);
        }
        // Stores the mapped value, so a 0 from the data is remembered as 1.
        lastLoanStatus = loanStatus;

        //设置审核客户状态
        switch (loanStatus) {
            // All three track stages are highlighted and the fee panel is shown, but the apply
            // button stays disabled from the reset above; only its text changes.
            case 2://审核通过
                startIcon.setImageResource(R.mipmap.icon_lending_progress_middle_sel);//中间那个
                middleLineIcon.setImageResource(R.drawable.bg_orange_no_border);
                endIcon.setImageResource(R.mipmap.icon_lending_progress_bottom_sel);

                auditStartTimeText.setVisibility(View.VISIBLE);
                auditStartTimeText.setText(DateUtils.formatDateTime(approvalDate));
                auditTitleText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
                auditStatusText.setText(getResources().getString(R.string.text_for_user_lending_audit_completed));
                infoContainer.setVisibility(View.VISIBLE);
                middleLineIcon.setVisibility(View.VISIBLE);
                endIcon.setVisibility(View.VISIBLE);
                applyButton.setText(getString(R.string.text_for_loan_page_btn_lending));
                break;
            // The track is cut back to the start icon, the fee panel is removed with GONE, and the
            // fee figures are dimmed; the title and hint here are literal strings rather than
            // resources.
            case 7://审核失败

                startIcon.setImageResource(R.mipmap.icon_lending_progress_bottom_sel);
                auditStartTimeText.setVisibility(View.VISIBLE);
                auditStartTimeText.setText(DateUtils.formatDateTime(approvalDate));
                middleLineIcon.setVisibility(View.GONE);
                endIcon.setVisibility(View.GONE);
                infoContainer.setVisibility(View.GONE);

                auditTitleText.setTextColor(getResources().getColor(R.color.app_main_color));
                auditTitleText.setText("审核未通过");
                auditStatusText.setText("请您检查填写的认证信息，并重新提交");

                serviceFeeText.setTextColor(getResources().getColor(R.color.font_color_for_less_important_element));
                transferredAmountText.setTextColor(getResources().getColor(R.color.font_color_for_less_important_element));
                periodsText.setTextColor(getResources().getColor(R.color.font_color_for_less_important_element));

                applyButton.setText(getString(R.string.text_for_in_the_loan_failed_button));
                break;
            // Same track and texts as status 2, and the only branch that enables the info
            // container and apply button, shows the arrow and recolors the button; in onClick both
            // of those views then open the bank-card list.
            case 10:
            case 11:
                startIcon.setImageResource(R.mipmap.icon_lending_progress_middle_sel);//中间那个
                middleLineIcon.setImageResource(R.drawable.bg_orange_no_border);
                endIcon.setImageResource(R.mipmap.icon_lending_progress_bottom_sel);

                auditStartTimeText.setVisibility(View.VISIBLE);
                auditStartTimeText.setText(DateUtils.formatDateTime(approvalDate));
                auditTitleText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
                auditStatusText.setText(getResources().getString(R.string.text_for_user_lending_audit_completed));
                infoContainer.setVisibility(View.VISIBLE);
                middleLineIcon.setVisibility(View.VISIBLE);
                endIcon.setVisibility(View.VISIBLE);

                infoContainer.setEnabled(true);
                applyButton.setEnabled(true);
                moreArrowIcon.setVisibility(View.VISIBLE);
                applyButton.setBackgroundColor(getResources().getColor(R.color.app_auxiliary_color));
                applyButton.setText(getString(R.string.text_for_loan_page_btn_change_card));
                break;
            // Used for 1 (including a mapped 0) and any status not listed, with a gray middle line
            // and an empty end icon. The approval time uses INVISIBLE rather than GONE, so its
            // space in the layout is kept.
            default:
                startIcon.setImageResource(R.mipmap.icon_lending_progress_bottom_sel);
                middleLineIcon.setImageResource(R.drawable.bg_gray_no_border);
                endIcon.setImageResource(R.mipmap.icon_lending_progress_all_none);

                auditTitleText.setText("审核");
                auditStatusText.setText(getResources().getString(R.string.text_for_user_lending_audit_in_progress));
                auditTitleText.setTextColor(getResources().getColor(R.color.app_main_color));
                auditStartTimeText.setVisibility(View.INVISIBLE);
                middleLineIcon.setVisibility(View.VISIBLE);
                endIcon.setVisibility(View.VISIBLE);
                infoContainer.setVisibility(View.VISIBLE);
                moneyStatusSwitcher.setText(getResources().getString(R.string.text_for_lending_status_lending_no_begin));
                applyButton.setText(getString(R.string.text_for_loan_page_btn_auditting));
                break;
        }

        // Runs after every branch, so the switcher text always comes from selectPeriod and the
        // fee, amount and period texts are always rewritten, even for status 7 where the panel is
        // hidden.
        moneyStatusSwitcher.setText(selectPeriod(loanStatus));//设置提示状态
        serviceFeeText.setText(AppUtils.formatMoney(serviceFeeEntity));
        transferredAmountText.setText(AppUtils.formatMoney(transferredAmountEntity));
        periodsText.setText(String.valueOf(loanPeriods));
    }

    /**
     * 构建放款状态提示文字
     */
    private SpannableString selectPeriod(int status) {
        // Builds a two-part label for the switcher: a colored title in the big size followed by a
        // hint in the small size. For status 2, a 3-character title and a 10-character hint give
        // color and big size on [0, 3) and small size on [3, 13). Every status reaches one of the
        // three cases, so the result is never null.
        SpannableString midAmountSheildSpannable = null;
        switch (status) {
            case 2://放款中
                String lendingText = getString(R.string.text_for_lending_status_lending);
                String lendingValueText = getString(R.string.text_for_lending_status_for_waiting_lending);
                midAmountSheildSpannable = new SpannableString(lendingText + lendingValueText);
                midAmountSheildSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_main_color)), 0, lendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //标题加上大字体
                midAmountSheildSpannable.setSpan(
                        new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_big_size)), 0,
                        lendingText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //提示信息加上小字体
                midAmountSheildSpannable.setSpan(
                        new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_small_size)), lendingText.length(),
                        lendingText.length() + lendingValueText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 10:
            case 11://暂停放款
                String lendingBeforeText = getString(R.string.text_for_lending_status_pause);
                String beforeTimesText = getString(R.string.text_for_lending_status_pause_48_hours_before);
                String afterTimesText = getString(R.string.text_for_lending_status_pause_48_hours_middle);
                String afterTimesShowText = getString(R.string.text_for_lending_status_pause_48_hours_after);
                midAmountSheildSpannable
                        = new SpannableString(lendingBeforeText + beforeTimesText + afterTimesText + afterTimesShowText);

                // Four strings are joined; startIndex marks the end of the title and endIndex the
                // end of the second piece. With lengths 4, 6, 2 and 5, small size covers [0, 17),
                // color and big size cover [0, 4), and the main color is also applied to the third
                // piece at [10, 12).
                int startIndex = lendingBeforeText.length();
                int endIndex = startIndex + beforeTimesText.length();
                midAmountSheildSpannable.setSpan(
                        new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_small_size)), 0,
                        endIndex + afterTimesText.length() + afterTimesShowText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //标题字体颜色
                midAmountSheildSpannable.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.app_main_color)), 0, lendingBeforeText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //标题加上大字体
                midAmountSheildSpannable.setSpan(
                        new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_big_size)), 0,
                        lendingBeforeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //数据字体颜色
                midAmountSheildSpannable.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.app_main_color)), endIndex,
                        endIndex + afterTimesText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            // Covers every other status, including 7 and 1: same layout as status 2, but the title
            // uses the less important color.
            default:
                String lendingBeforeTextOther = getString(R.string.text_for_lending_status_lending);
                String beforeTimesTextOther = getString(R.string.text_for_lending_status_lending_no_begin);
                midAmountSheildSpannable = new SpannableString(lendingBeforeTextOther + beforeTimesTextOther);
                //标题颜色
                midAmountSheildSpannable.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.font_color_for_less_important_element)),
                        0, lendingBeforeTextOther.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //标题字体大小
                midAmountSheildSpannable.setSpan(
                        new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_big_size)), 0,
                        lendingBeforeTextOther.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //提示信息加上小字体
                midAmountSheildSpannable.setSpan(
                        new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.text_small_size)),
                        lendingBeforeTextOther.length(),
                        lendingBeforeTextOther.length() + beforeTimesTextOther.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        return midAmountSheildSpannable;
    }

    /**
     * 更新用户信用状态
     */
    private void updateGradeIcons(int userLevel) {
        // Levels outside 0..3 return early and leave the icons as the previous call set them.
        // Inside the range, the level is the number of visible icons counted from the left: level
        // 2 shows the first two and hides the third. Hidden icons use INVISIBLE so the row keeps
        // its width.
        if (userLevel < 0 || userLevel > 3) {
            return;
        }

        switch (userLevel) {
            case 3:
                gradeOneIcon.setVisibility(View.VISIBLE);
                gradeTwoIcon.setVisibility(View.VISIBLE);
                gradeThreeIcon.setVisibility(View.VISIBLE);
                break;
            case 2:
                gradeOneIcon.setVisibility(View.VISIBLE);
                gradeTwoIcon.setVisibility(View.VISIBLE);
                gradeThreeIcon.setVisibility(View.INVISIBLE);
                break;
            case 1:
                gradeOneIcon.setVisibility(View.VISIBLE);
                gradeTwoIcon.setVisibility(View.INVISIBLE);
                gradeThreeIcon.setVisibility(View.INVISIBLE);
                break;
            case 0:
            default:
                gradeOneIcon.setVisibility(View.INVISIBLE);
                gradeTwoIcon.setVisibility(View.INVISIBLE);
                gradeThreeIcon.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loan_submit;
    }

    @Override
    protected boolean shouldInitViews() {
        return false;
    }

    @Override
    public void setFragmentData(HomePageInfoEntity homePageInfo) {
        // A null argument keeps the previous homePageInfo, but the screen is still redrawn, which
        // rereads the session status when no data was ever set.
        if (homePageInfo != null) {
            this.homePageInfo = homePageInfo;
        }
        updateLoanSummary();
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
    public void onClick(View v) {
        // The fees-info area is always active; the apply button and the info container only
        // receive clicks while enabled, which updateLoanStatusView allows only for status 10 or
        // 11.
        switch (v.getId()) {
            case R.id.fl_for_more_loan_fees_info:
                fetchHomePageInfo(false);
                break;
            case R.id.btn_for_apply_loan:
            case R.id.ll_lending_info_container:
                ActivityNavigator.startMyBindedBankCardsActivity(getHostActivity(), 1, false);
                break;
        }
    }

    /**
     * Builds each child of the status TextSwitcher with the small text size, line spacing and the
     * less important color; the spans from selectPeriod then override size and color for their
     * ranges.
     */
    private class SwitcherViewFactory implements ViewSwitcher.ViewFactory {

        @Override
        public View makeView() {
            TextView textView = new TextView(getHostActivity());
            textView.setTextSize(getResources().getDimension(R.dimen.text_small_size));
            textView.setLineSpacing(getResources().getDimension(R.dimen.textview_line_space), 1.0f);
            textView.setTextColor(getResources().getColor(R.color.font_color_for_less_important_element));
            // ViewSwitcher is a FrameLayout, so each child gets FrameLayout parameters that fill
            // the switcher.
            textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return textView;
        }
    }
}
