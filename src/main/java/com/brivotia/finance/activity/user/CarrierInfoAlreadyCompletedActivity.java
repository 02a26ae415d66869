/*
 * Shows a result page after a verification step, choosing its title, image and prompt text from
 * two integers passed in the launching intent. initData reads both extras before the views are set
 * up, so getPageTitle and initViews see the caller's values, and tapping the amount text closes
 * the page.
 */
package com.brivotia.finance.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;

/**
 * 运营商信息已经完成
 */
public class CarrierInfoAlreadyCompletedActivity extends BaseActivity implements View.OnClickListener{

    private TextView amountText = null;
    private ImageView promptImage = null;
    private TextView promptText = null;
    /**
     * Read from the intent with default 1. The value 1 selects the success image and text; every
     * other value selects the invalid-operation image with the matching "not enough" text.
     */
    private int operationType = 1;//操作类型
    /**
     * Read from the intent with default 0 when the extra is absent.
     */
    private int userAuthType = 0;//用户认证的类型

    @Override
    protected void initData(Bundle savedInstanceState) {
        operationType = getIntent().getIntExtra("extra_data_for_operation_type", 1);
        userAuthType = getIntent().getIntExtra("extra_data_for_user_auth_type", 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_carrier_info_already_completed;
    }

    @Override
    protected String getPageTitle() {
        // The title and the prompts split this value differently. Here 0 gives the carrier title,
        // 2 its own title, and every other value, 1 included, the e-commerce title. initViews
        // treats 1 as e-commerce, 2 as its own case, and everything else as carrier. The two agree
        // for 0, 1 and 2.
        if(userAuthType == 0){
            return "运营商认证";
        }else if(userAuthType == 2) {
            return "芝麻分认证";
        }else {
            return "电商认证";
        }
    }

    @Override
    protected void initViews() {
    	super.initViews();
        initTitleBar();
        amountText = findViewCompat(R.id.txt_view_available_amount);
        amountText.setOnClickListener(this);

        promptImage = findViewCompat(R.id.img_for_operation_prompt);
        promptText = findViewCompat(R.id.txt_for_operation_prompt);

        // Example: userAuthType 2 with operationType 3 shows the invalid-operation image and the
        // zmxy "not enough" string, because only operationType 1 counts as success.
        if(userAuthType == 1){
            if(1 == operationType) {
                promptImage.setImageResource(R.mipmap.img_operation_success);
                promptText.setText(getString(R.string.text_for_user_electromic_business_already_completed_prompt));
            }else{
                promptImage.setImageResource(R.mipmap.img_invalid_operation);
                promptText.setText(getString(R.string.text_for_user_electromic_business_comments_not_enough));
            }
        }else if(userAuthType == 2) {
            if(1 == operationType) {
                promptImage.setImageResource(R.mipmap.img_operation_success);
                promptText.setText(getString(R.string.text_for_zmxy_success_desc));
            }else {
                promptImage.setImageResource(R.mipmap.img_invalid_operation);
                promptText.setText(getString(R.string.text_for_user_zmxy_comments_not_enough));
            }
        }else{
            if(1 == operationType) {
                promptImage.setImageResource(R.mipmap.img_operation_success);
                promptText.setText(getString(R.string.text_for_user_carrier_info_already_completed_prompt));
            }else{
                promptImage.setImageResource(R.mipmap.img_invalid_operation);
                promptText.setText(getString(R.string.text_for_user_carrier_info_comments_not_enough));
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.txt_view_available_amount:
                // The amount text is the only view wired to this listener, and tapping it just
                // closes the page.
                finish();
                break;
        }
    }
}
