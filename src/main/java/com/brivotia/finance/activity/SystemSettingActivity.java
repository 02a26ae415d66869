/*
 * Settings page that has the same password, common-problems and contact rows as the help center
 * and adds a log-out button. Row clicks reach onClick, which opens the password screen or a web
 * page, or ends the session and returns to MainActivity.
 */
package com.brivotia.finance.activity;

import android.content.Intent;
import android.view.View;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.utils.ActivityNavigator;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_system_settings;
	}

	@Override
	protected String getPageTitle() {
		return "设置";
	}

	@Override
	protected void initViews() {
		initTitleBar();
		this.findViewCompat(R.id.ll_user_modify_password_container).setOnClickListener(this);
		this.findViewCompat(R.id.ll_usally_seen_problems_container).setOnClickListener(this);
		this.findViewCompat(R.id.ll_contact_us_container).setOnClickListener(this);
		this.findViewCompat(R.id.btn_exit_user_account).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_user_modify_password_container :
				// 修改密码
				ActivityNavigator.startUserRegisterActivity(this, 4, false);
				break;
			case R.id.ll_usally_seen_problems_container :
				String problemUrl = "https://static.finance.example/agreement/help.html";
				ActivityNavigator.startWebViewActivity(this, problemUrl, "常见问题");
				break;
			case R.id.ll_contact_us_container :
				String contractUs = "https://static.finance.example/agreement/contractToUs.html";
				ActivityNavigator.startWebViewActivity(this, contractUs, "联系我们");
				break;
			case R.id.btn_exit_user_account :
				// 清除会话的用户信息
				UserSessionStore.clearUserSession();
				// The session is cleared before MainActivity is started with operation code 3 and
				// FLAG_ACTIVITY_CLEAR_TOP, so the pages above it in the task are closed and this
				// one finishes too.
				Intent mIntent = new Intent();
				mIntent.setClass(SystemSettingActivity.this, MainActivity.class);
				mIntent.putExtra("extra_back_to_main_operation", 3);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mIntent);
				finish();
				break;
			default :
				break;
		}
	}

}
