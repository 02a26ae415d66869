/*
 * Shows the prompt page after an authorization passes, picking an icon and a description from an
 * integer type passed in the intent. initData reads the type and the page title from the intent
 * extras, and initViews and getPageTitle then use those values.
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
 * 认证通过的提示界面
 */
public class UserAuthPassedPromptActivity extends BaseActivity implements View.OnClickListener {

    // 认证类型对应的图标
    private ImageView iconView = null;
    private TextView descView = null;
    private int authType = 0;
    private String pageTitle = "认证中心";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_auth_passed_prompt;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without the extra the type is 1, which selects the JD icon.
        authType = getIntent().getIntExtra("extra_auth_completed_type", 1);
        pageTitle = getIntent().getStringExtra("extra_auth_result_page_title");
        // A null or empty title extra both fall back to the default page title.
        if (TextUtils.isEmpty(pageTitle)) {
            pageTitle = "认证中心";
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
        // Only type 3 overwrites this default description; types 1, 2 and any other value keep it
        // and differ only in the icon.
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
        // Every view id falls to the empty default, so clicks have no effect.
        switch (v.getId()) {
            default:
                break;
        }
    }
}
