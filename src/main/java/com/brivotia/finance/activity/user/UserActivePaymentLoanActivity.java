/*
 * Shows the repayment help page, where tapping the bank-card section shows or hides a prompt and
 * flips its arrow. initViews binds the two section containers, the prompt text and the arrow icon.
 * onClick flips the shared expanded flag, and updateBankCardPrompt draws the views from that flag.
 * The Alipay container has the same listener but matches no case in onClick, so tapping it changes
 * nothing.
 */
package com.brivotia.finance.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;

/**
 * 用户还款帮助页面
 */
public class UserActivePaymentLoanActivity extends BaseActivity implements View.OnClickListener {

    // 支付宝还款布局容器
    private LinearLayout alipayRepaymentContainer;
    // 银行卡还款布局容器
    private LinearLayout bankCardRepaymentContainer;

    // 箭头图标
    private ImageView arrowIcon = null;
    // 银行卡还款提示信息
    private TextView repaymentPrompt = null;


    // 银行卡提示区域是否展开
    private boolean expanded = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_active_payment_loan;
    }


    @Override
    protected String getPageTitle() {
        return "还款帮助";
    }


    @Override
    protected void initViews() {
        super.initViews();
        // initial the title bar
        initTitleBar();

        // 支付宝还款帮助信息
        alipayRepaymentContainer = findViewCompat(R.id.ll_alipay_repayment_container);
        alipayRepaymentContainer.setOnClickListener(this);

        // 银行卡还款帮助信息
        bankCardRepaymentContainer = findViewCompat(R.id.ll_bank_card_repayment_container);
        bankCardRepaymentContainer.setOnClickListener(this);

        // 银行卡还款帮助提示信息
        repaymentPrompt = findViewCompat(R.id.repayment_prompt_for_bank_card);
        // 箭头符号
        arrowIcon = findViewCompat(R.id.img_for_arrow_direction);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bank_card_repayment_container: {
                // The flag flips before the views are redrawn, so taps alternate: the first shows
                // the prompt with the down arrow and the second hides it again.
                expanded = !expanded;
                updateBankCardPrompt();
                break;
            }
        }
    }

    /**
     * 展开银行帮助提示信息
     */
    private void updateBankCardPrompt() {
        // Nothing calls this from initViews, so until the first tap the prompt and arrow keep
        // whatever state the layout declares.
        if (expanded) {
            repaymentPrompt.setVisibility(View.VISIBLE);
            arrowIcon.setImageResource(R.mipmap.icon_down_arrow);
        } else {
            repaymentPrompt.setVisibility(View.GONE);
            arrowIcon.setImageResource(R.mipmap.icon_right_arrow);
        }
    }
}
