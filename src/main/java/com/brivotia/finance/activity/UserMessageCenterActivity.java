/*
 * Message center with two tabs, system messages (index 0) and activity messages (index 1). Their
 * fragments share one container and are switched by hiding one and showing the other. updateTabs
 * drives the selection: it recolours the tab texts and underlines and calls showFragment. Unread
 * counts arrive through onUnreadCountChanged and set the red badges. Each resume rechecks whether
 * system notifications are enabled to show or hide a banner, and onNewIntent can pop a dialog that
 * refreshes home data.
 */
package com.brivotia.finance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivotia.android.lib.cache.Logger;
import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.dialog.MessageDialog;
import com.brivotia.finance.message.ActivityMessageFragment;
import com.brivotia.finance.message.SystemMessageFragment;
import com.brivotia.finance.utils.NotificationUtils;

/**
 * 用户消息中心列表信息
 */
public class UserMessageCenterActivity extends BaseActivity implements View.OnClickListener, SystemMessageFragment.UnreadCountListener {

	private static final String TAG = UserMessageCenterActivity.class.getSimpleName();

	private FragmentManager fragmentManager;

	/**
	 * Starts at -1 so the first updateTabs(1) in initViews is not skipped as a repeat.
	 */
	private int selectedTab = -1;

	private LinearLayout notificationBanner = null;

	private Fragment systemFragment = null;

	private Fragment activityFragment = null;

	// 系统推送的消息选择的Tab
	private TextView systemTabText = null;

	// 日常活动选择的Tab
	private TextView activityTabText = null;

	// 系统消息选择的下划线
	private View systemTabUnderline;

	// 活动消息选择的下划线
	private View activityTabUnderline;

	// 系统消息未读消息提示
	private TextView systemRedDot;

	// 活动消息未读消息提示
	private TextView activityRedDot;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_message_center;
	}

	@Override
	protected String getPageTitle() {
		return "消息中心";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initFragments reads this field, so it is set ahead of super.onCreate to be ready
		// whenever the base setup reaches initViews.
		fragmentManager = getSupportFragmentManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		initTitleBar();
		// 点击系统推送的Tab
		findViewCompat(R.id.ll_for_system_msg_tab).setOnClickListener(this);
		// 点击活动Tab
		findViewCompat(R.id.ll_for_activity_msg_tab).setOnClickListener(this);
		systemTabText = findViewCompat(R.id.txt_tab_name_for_system);
		activityTabText = findViewCompat(R.id.txt_tab_name_for_activity);
		systemTabUnderline = findViewCompat(R.id.view_for_system_msg_underline);
		activityTabUnderline = findViewCompat(R.id.view_for_activity_msg_underline);
		systemRedDot = findViewCompat(R.id.img_point_for_system);
		activityRedDot = findViewCompat(R.id.img_point_for_activity);
		notificationBanner = findViewCompat(R.id.ll_open_system_notification_container);
		findViewCompat(R.id.fl_close_msg_notification).setOnClickListener(this);
		findViewCompat(R.id.txt_for_open_system_notification).setOnClickListener(this);

		// 设置缺省选中的Tab
		updateTabs(1);
		// 设置缺省的未读消息的小红点
		updateRedDot(-1, 0);

		// Both fragments are added to the one container, each tagged with its class's simple name.
		initFragments();
		// 显示缺省的Fragment
		showFragment(1);
	}

	/**
	 * 创建并添加消息的Fragment
	 */
	private void initFragments() {
		// A page made anew (e.g. after a rotation) takes back the fragments the manager restored.
		systemFragment = fragmentManager.findFragmentByTag(SystemMessageFragment.class.getSimpleName());
		// These tags match the ones passed to ft.add below, so a restored fragment is found here
		// instead of being built again.
		activityFragment = fragmentManager.findFragmentByTag(ActivityMessageFragment.class.getSimpleName());
		if (systemFragment == null) {
			systemFragment = Fragment.instantiate(this, SystemMessageFragment.class.getName(), null);
		}
		if (activityFragment == null) {
			activityFragment = Fragment.instantiate(this, ActivityMessageFragment.class.getName(), null);
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The isAdded checks stop a restored fragment from being added a second time; on a fresh
		// start both fragments are added in one transaction.
		if (!systemFragment.isAdded()) {
			ft.add(R.id.user_msg_content, systemFragment, systemFragment.getClass().getSimpleName());
		}
		if (!activityFragment.isAdded()) {
			ft.add(R.id.user_msg_content, activityFragment, activityFragment.getClass().getSimpleName());
		}
		// commit() schedules the transaction rather than running it at once.
		ft.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so the banner is gone once the user turns notifications on in
		// settings and comes back. While they stay off, the banner shows again even if it was
		// closed earlier.
		if (NotificationUtils.isNotificationEnabled(this)) {
			notificationBanner.setVisibility(View.GONE);
		} else {
			notificationBanner.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示指定类型的Fragment
	 * @param type
	 */
	private void showFragment(int type) {
		// Only 0 and 1 do anything; any other type leaves the shown fragment as it is.
		switch (type) {
			case 0 :
				switchFragment(findOrCreateFragment(type, SystemMessageFragment.class.getName()));
				break;
			case 1 :
				switchFragment(findOrCreateFragment(type, ActivityMessageFragment.class.getName()));
				break;
		}
	}

	/**
	 * 获取指定类型的Fragment，为空时新建一个
	 * @param type
	 * @param classname
	 * @return
	 */
	private Fragment findOrCreateFragment(int type, String classname) {
		// Returns the stored fragment for the type. When that field is still null, a new instance
		// is made but not kept, so the next call builds another.
		Fragment currentFragment;
		if (type == 0) {
			currentFragment = systemFragment;
		} else {
			currentFragment = activityFragment;
		}
		if (currentFragment == null) {
			currentFragment = Fragment.instantiate(this, classname, null);
		}
		return currentFragment;
	}

	/**
	 * 切换显示的Fragment
	 * @param fragment
	 */
	private void switchFragment(Fragment fragment) {
		// Hides the other tab's fragment only when the target is one of the two stored fragments,
		// then shows the target and commits.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if ((systemFragment == fragment) && (activityFragment != null)) {
			fragmentTransaction.hide(activityFragment);
		}
		if ((activityFragment == fragment) && (systemFragment != null)) {
			fragmentTransaction.hide(systemFragment);
		}
		fragmentTransaction.show(fragment);
		fragmentTransaction.commit();
	}

	/**
	 * 
	 * @param type 0 对应系统通知 1 对应的日常活动的通知 其他值是重置所有的未读小红点信息
	 * @param count
	 */
	private void updateRedDot(int type, int count) {
		// A positive count shows its number, so a count of 3 shows "3"; zero or less makes the
		// badge INVISIBLE, which keeps its layout space. Any type other than 0 or 1 hides both
		// badges, as initViews does with -1.
		switch (type) {
			case 0 :
				if (count > 0) {
					systemRedDot.setText(String.valueOf(count));
					systemRedDot.setVisibility(View.VISIBLE);
				} else {
					systemRedDot.setVisibility(View.INVISIBLE);
				}
				break;
			case 1 :
				if (count > 0) {
					activityRedDot.setText(String.valueOf(count));
					activityRedDot.setVisibility(View.VISIBLE);
				} else {
					activityRedDot.setVisibility(View.INVISIBLE);
				}
				break;
			default :
				systemRedDot.setVisibility(View.INVISIBLE);
				activityRedDot.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @param tabIndex
	 */
	private void updateTabs(int tabIndex) {
		// Tapping the tab that is already selected returns here, so no colours change and no
		// fragment transaction runs.
		if (selectedTab == tabIndex) {
			return;
		}
		this.selectedTab = tabIndex;
		switch (tabIndex) {
			case 0 :
				// The selected tab gets the main colour on its underline and text; the other tab
				// gets a transparent underline and the normal text colour.
				systemTabUnderline.setBackgroundColor(getResources().getColor(R.color.app_main_color));
				activityTabUnderline.setBackgroundColor(getResources().getColor(R.color.transparent));
				systemTabText.setTextColor(getResources().getColor(R.color.app_main_color));
				activityTabText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
				showFragment(0);
				break;
			case 1 :
				systemTabUnderline.setBackgroundColor(getResources().getColor(R.color.transparent));
				activityTabUnderline.setBackgroundColor(getResources().getColor(R.color.app_main_color));
				systemTabText.setTextColor(getResources().getColor(R.color.font_color_for_important_element));
				activityTabText.setTextColor(getResources().getColor(R.color.app_main_color));
				showFragment(1);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_close_msg_notification :
				// 关闭系统通知提示的信息
				notificationBanner.setVisibility(View.GONE);
				break;
			case R.id.txt_for_open_system_notification :
				Logger.log(TAG, "开启系统的通知");
				openSystemNotificationSettings();
				break;
			case R.id.ll_for_system_msg_tab :
				updateTabs(0);
				break;
			case R.id.ll_for_activity_msg_tab :
				updateTabs(1);
				break;
		}

	}

	private void openSystemNotificationSettings() {
		// Opens the device's general settings screen by its action string, not a page for this app
		// alone.
		startActivity(new Intent("android.settings.SETTINGS"));
	}

	@Override
	public void onUnreadCountChanged(int type, int count) {
		Logger.log(TAG, "接收到的类型是:" + type + ",count=" + count);
		// 0代表是系统消息 1代表是活动消息
		updateRedDot(type, count);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 绑卡成功以后应该刷新首页的资源
		if (intent != null) {
			// Acts only when the added-bank extra is present and the prompt flag is true.
			// setIntent is not called, so getIntent still returns the original intent.
			if (intent.hasExtra("extra_result_for_added_bank_info")) {
				boolean showDialog = intent.getBooleanExtra("extra_display_prompt_dialog", false);
				if (showDialog) {
					// 弹出提示框
					showRebindingDialog();
				}
			}
		}
	}

	// 显示提示的信息
	private void showRebindingDialog() {
		// The dialog is made non-cancelable, so back presses and outside touches do not close it;
		// its left button is the path that calls refreshHomePageInfo(true).
		MessageDialog messageDialog = new MessageDialog(this);
		messageDialog.setTitleText("示例金融");
		messageDialog.setContentText(this.getString(R.string.text_for_rebinding_banking_card_info_success));
		messageDialog.setLeftButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更新用户的资源信息
				UserSessionStore.refreshHomePageInfo(true);
			}
		});
		messageDialog.setCancelable(false);
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.show();
	}

}
