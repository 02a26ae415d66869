/*
 * Shows the result page after an authorization step finishes, picking an icon and a description
 * from an integer type passed in the intent. initData reads the type and the page title from the
 * intent extras, and initViews and getPageTitle then use those values.
 */
package com.brivotia.finance.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;

/**
 * 认证完成的结果提示界面
 */
public class UserAuthCompletedCommonResultActivity extends BaseActivity implements View.OnClickListener {

    // 认证类型对应的图标
    private ImageView iconView = null;
    private TextView descView = null;
    private int authType = 0;
    private String pageTitle = "电商认证";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_auth_completed_common_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing type extra falls back to 1, so the JD icon and the default description are
        // shown.
        authType = getIntent().getIntExtra("extra_auth_completed_type", 1);
        pageTitle = getIntent().getStringExtra("extra_auth_result_page_title");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, and either one
        // restores the default title.
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "电商认证";
        }
    }

    @Override
    protected String getPageTitle() {
        return pageTitle;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // initial the title bar
        initTitleBar();
        // 获取用户认证对应得图标
        iconView = findViewCompat(R.id.img_for_auth_type_icon);
        // 描述信息
        descView = findViewCompat(R.id.txt_auth_success_desc);
        // The default text is set first and only the type 3 branch replaces it, so type 2 or any
        // other value shows the Alipay icon with this default text.
        descView.setText(R.string.prompt_for_electronic_business_auth_completed);
        // 1: 京东, 3: 芝麻信用, 其他: 支付宝
        if (authType == 1) {
            iconView.setImageResource(R.mipmap.img_for_business_jd);
        } else if (authType == 3) {
            iconView.setImageResource(R.mipmap.img_for_zmxy_auth);
            descView.setText(R.string.text_for_zmxy_success_auth_desc);
        } else {
            iconView.setImageResource(R.mipmap.img_for_business_alipay);
        }

    }


    @Override
    public void onClick(View v) {
        // The switch has only a default branch, so a click on any view does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
