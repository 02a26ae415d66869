/*
 * Shows the help center page with three rows. The first row sends the user back to MainActivity,
 * and the other two open fixed help and contact pages in the in-app web view. Clicks on all rows
 * go through the one onClick, which picks the action by view id.
 */
package com.brivotia.finance.activity;

import android.content.Intent;
import android.view.View;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.utils.ActivityNavigator;

public class SystemHelpCenterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_system_help_center;
	}

	@Override
	protected String getPageTitle() {
		return "帮助中心";
	}

	@Override
	protected void initViews() {
		initTitleBar();
		this.findViewCompat(R.id.ll_user_modify_password_container).setOnClickListener(this);
		this.findViewCompat(R.id.ll_usally_seen_problems_container).setOnClickListener(this);
		this.findViewCompat(R.id.ll_contact_us_container).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_user_modify_password_container :
				// 不需要跳转界面，直接返回到主界面
				backToMainPage();
				break;
			case R.id.ll_usally_seen_problems_container :
				String problemUrl = "https://static.finance.example/agreement/help.html";
				ActivityNavigator.startWebViewActivity(this, problemUrl, "常见问题");
				break;
			case R.id.ll_contact_us_container :
				String contractUs = "https://static.finance.example/agreement/contractToUs.html";
				ActivityNavigator.startWebViewActivity(this, contractUs, "联系我们");
				break;
			default :
				break;
		}
	}
	
	// 直接返回到主界面
	private void backToMainPage() {
		// MainActivity is started with operation code 1 and FLAG_ACTIVITY_CLEAR_TOP, so an
		// existing MainActivity in the task is brought forward with the pages above it cleared.
		// finish() then removes this page as well.
		Intent mIntent = new Intent();
		mIntent.setClass(SystemHelpCenterActivity.this, MainActivity.class);
		mIntent.putExtra("extra_back_to_main_operation", 1);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}

}
