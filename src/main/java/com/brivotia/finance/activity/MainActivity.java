package com.brivotia.finance.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brivotia.finance.R;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.entity.HomePageBannerItem;
import com.brivotia.finance.entity.HomePageInfoEntity;
import com.brivotia.finance.fragment.loan.NoAuthorizedFragment;
import com.brivotia.finance.fragment.loan.NoRegisterFragment;
import com.brivotia.finance.utils.ActivityNavigator;

import java.util.ArrayList;

/**
 * 首页：按用户的登录和借款状态显示对应的首页内容
 */
public class MainActivity extends BaseActivity {

    /**
     * 首页内容接收首页数据的接口
     */
    public interface HomeFragmentCallback {
        void setFragmentData(HomePageInfoEntity homePageInfo);

        void updateHeader(int currentStep, int totalStepCount);

        void setHomeBannerData(ArrayList<HomePageBannerItem> homePageBannerItems);

        void onDataRefreshed();
    }

    private Fragment homeFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        showHomeFragment();
        handleBackOperation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showHomeFragment();
        handleBackOperation(intent);
    }

    /**
     * 游客显示注册引导的借款计算器，登录用户显示去认证的首页
     */
    private void showHomeFragment() {
        homeFragment = UserSessionStore.isLoggedIn(this) ? new NoAuthorizedFragment() : new NoRegisterFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_home_fragment_container, homeFragment).commitAllowingStateLoss();
    }

    /**
     * 其他页面返回首页时的后续操作：2 登录失效，验证手势密码；3 需要重新登录
     */
    private void handleBackOperation(Intent intent) {
        int operation = intent.getIntExtra("extra_back_to_main_operation", 0);
        intent.removeExtra("extra_back_to_main_operation");
        if (operation == 2) {
            ActivityNavigator.startLockCheckActivity(this, 3, false);
        } else if (operation == 3) {
            ActivityNavigator.startUserRegisterActivity(this, 0, true);
        }
    }

    /**
     * 下拉刷新首页
     */
    public void refreshData() {
        ((HomeFragmentCallback) homeFragment).onDataRefreshed();
    }
}
