/*
 * Runs the launch screen. It starts an app-upgrade check, shows the channel logo and routes the
 * user once the upgrader has reported back. A Handler message sent 3 seconds after onCreate is
 * re-sent every second until setCheckUpgradeTag sets upgradeChecked. Then a returning user goes to
 * the lock-check page (when logged in right after app start) or to the main page. A first-time
 * user instead sees a three-page introduction whose last page holds login and browse buttons, and
 * those buttons clear the first-launch flag before navigating.
 */
package com.brivotia.finance.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevik.risk.df.android.BqsDF;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.StringUtils;
import com.brivotia.android.lib.ui.indicator.IconPageIndicator;
import com.brivotia.android.lib.ui.indicator.IconPagerAdapter;
import com.brivotia.finance.R;
import com.brivotia.finance.analytics.AppUpgrader;
import com.brivotia.finance.base.BaseActivity;
import com.brivotia.finance.base.ChannelLogos;
import com.brivotia.finance.base.TSFinanceApplication;
import com.brivotia.finance.base.UserSessionStore;
import com.brivotia.finance.utils.ActivityNavigator;
import com.brivotia.finance.utils.IntentUtils;
import com.brivotia.finance.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements View.OnClickListener, AppUpgrader.UpgradeTagListener {

    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * 启动画面加载容器
     */
    private FrameLayout loadingContainer = null;

    /**
     * 首次开启app，启动界面展示第一发版渠道logo
     */
    private ImageView firstPublishLogo = null;

    /**
     * 新手引导界面
     */
    private LinearLayout introduceContainer = null;

    /**
     * 立即登录 按钮
     */
    private TextView goLoginButton = null;

    /**
     * 随便逛逛 按钮
     */
    private TextView hangRoundButton = null;

    /**
     * 新手引导界面，引导图片容器pager
     */
    private ViewPager introducePager;

    /**
     * 指示点
     */
    private IconPageIndicator introduceIndicator;

    /**
     * 引导页内容集合
     */
    private List<View> introducePages;

    /**
     * 适配器
     */
    private IntroPagerAdapter introducePagerAdapter;

    /**
     * app 升级提示 是否已经发起过请求
     */
    private boolean upgradeRequested = false;

    /**
     * app 升级提示 是否已经完成过检查
     */
    private boolean upgradeChecked = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onMessage does not check the message code, so any message triggers the routing check;
        // with this 3000 ms delay, routing happens no earlier than three seconds after creation.
        getHandler().sendEmptyMessageDelayed(1, 3000L);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A non-empty quick code from the launching Intent is stored in the session and marks the
        // home-page info for refresh; an empty or missing code is only logged.
        String quickCode = IntentUtils.getQuickCode(getIntent());
        if (StringUtils.isNotEmpty(quickCode)) {
            Logger.info(TAG, "quickCode=" + quickCode);
            UserSessionStore.setExtremeCreditCode(quickCode);
            UserSessionStore.refreshHomePageInfo(true);
        } else {
            Logger.info(TAG, "quickCode=none");
        }
    }

    @Override
    protected void onMessage(Message msg) {
        // Polls instead of blocking. For example, if the upgrader calls back at 4.5 s, the checks
        // at 3 s and 4 s find upgradeChecked false and re-post, and the check at 5 s routes.
        if (!upgradeChecked) {
            Logger.info(TAG, "升级检查尚未完成");
            getHandler().sendEmptyMessageDelayed(1, 1000L);
        } else {
            Logger.info(TAG, "检查升级完成");
            //非第一次开启app
            if (!UserSessionStore.isFirstLogin(this)) {
                //用户已经登录且应用刚启动
                if (UserSessionStore.isLoggedIn(this) && true == TSFinanceApplication.appCreated) {
                    // appCreated is reset so the lock-check page is opened only while it is true;
                    // later passes through here, while it stays false, go to the main page
                    // instead.
                    TSFinanceApplication.appCreated = false;
                    //启动手势解锁页面
                    ActivityNavigator.startLockCheckActivity(this, 1, true);
                } else {
                    //跳转到首页
                    ActivityNavigator.startMainActivity(this, true, true);
                }
            } else {
                // First launch: the loading layer is hidden and the introduction shown; only the
                // buttons in onClick clear the first-launch flag.
                loadingContainer.setVisibility(View.GONE);
                introduceContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void loadData() {
        // The flag makes the upgrade request fire only once, even if loadData runs again.
        if (!upgradeRequested) {
            upgradeRequested = true;
            //检查app是否需要升级
            new AppUpgrader(this).checkUpgrade(false, false, null);
        }
    }

    @Override
    protected void initViews() {
        //新手引导页面
        introducePager = findViewCompat(R.id.introduce_pager);
        introduceIndicator = findViewCompat(R.id.introduce_indicator);

        // The three pages are inflated once and reused by the adapter; the third is kept as root
        // so its buttons can be found further down.
        introducePages = new ArrayList<>();
        LayoutInflater layoutInflater = getLayoutInflater();
        //3张引导图片
        introducePages.add(layoutInflater.inflate(R.layout.layout_introduce_1, null));
        introducePages.add(layoutInflater.inflate(R.layout.layout_introduce_2, null));
        //第三页包含两个按钮
        View root = layoutInflater.inflate(R.layout.layout_introduce_3, null);
        introducePages.add(root);
        //适配器
        introducePager.setAdapter(introducePagerAdapter = new IntroPagerAdapter(introducePages));
        introduceIndicator.setViewPager(introducePager);
        introducePager.setCurrentItem(0);

        //启动画面加载容器
        loadingContainer = findViewCompat(R.id.fl_loading_container);
        //显示打包渠道logo
        firstPublishLogo = findViewCompat(R.id.img_for_first_publish_logo);
        // A resource id of zero or below means there is no channel logo, so the image is hidden.
        int imgResId = ChannelLogos.getChannelLogoResId();
        if (imgResId <= 0) {
            firstPublishLogo.setVisibility(View.GONE);
        } else {
            firstPublishLogo.setVisibility(View.VISIBLE);
            firstPublishLogo.setImageResource(imgResId);
        }

        //第一次启动app时，显示app介绍引导界面，包括进入登录页面按钮
        introduceContainer = findViewCompat(R.id.introduce_container);
        // The buttons are looked up in root, the inflated third page, because it is not part of
        // the content view until the pager adds it.
        goLoginButton = ViewUtils.findView(root, R.id.btn_go_login);
        goLoginButton.setOnClickListener(this);
        hangRoundButton = ViewUtils.findView(root, R.id.btn_hang_round);
        hangRoundButton.setOnClickListener(this);
        //存储风控TOKEN
        UserSessionStore.setBqsTokenKey(BqsDF.getTokenKey());
        //获取手机型号、品牌型号
        Logger.info(TAG, "手机型号是:" + Build.MODEL);
        Logger.info(TAG, "手机品牌是:" + Build.BRAND);
    }

    @Override
    public void onClick(View v) {
        // Both buttons clear the first-launch flag before leaving, so the introduction is skipped
        // on the next start.
        switch (v.getId()) {
            case R.id.btn_go_login:
                //设置为非第一次开启app
                UserSessionStore.setFirstLoginStatus(this, false);
                //进入登陆页面
                ActivityNavigator.startUserRegisterActivity(this, 0, true);
                break;
            case R.id.btn_hang_round:
                //设置为非第一次开启app
                UserSessionStore.setFirstLoginStatus(this, false);
                //进入首页
                ActivityNavigator.startMainActivity(this, true, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCheckUpgradeTag(int status) {
        // The status is ignored; any callback counts as a finished check and releases the polling
        // in onMessage.
        upgradeChecked = true;
    }

    /**
     * 设置需要动态获取的权限
     * 动态获取SMS权限
     */
    @Override
    protected String[] getRequiredPermissions() {
        // onPermissionsGranted only logs, so routing does not wait for this grant.
        return new String[]{
                "android.permission.READ_SMS"
        };
    }

    @Override
    protected void onPermissionsGranted() {
        Logger.info(TAG, "所有的权限全部通过了");
    }

    /**
     * Pager adapter over a fixed list of prebuilt views. Each page object is the view itself,
     * which is why isViewFromObject compares by identity and destroyItem removes the object
     * directly.
     */
    public class IntroPagerAdapter extends PagerAdapter implements IconPagerAdapter {
        public List<View> pageViews;

        public IntroPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        /**
         * Adds the stored view at index 0 of the pager and returns that same view as the page key;
         * after destroyItem removed it, the view is added again when the position is instantiated.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // No state is saved; the pages always come from the fixed list.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public int getIconResId(int position) {
            // Every page uses the same indicator icon.
            return R.drawable.ic_circle_indicator;
        }
    }


}
