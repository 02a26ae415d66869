/*
 * Application entry point. onCreate publishes the instance that static helpers such as
 * UserSessionStore read through getInstance, then sets the storage paths in AppConstants. It then
 * starts push and background location, whose results go to UserSessionStore and a broadcast. The
 * two databases are created lazily on first request and then shared for the life of the process.
 */
package com.brivotia.finance.base;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.brivotia.android.lib.cache.CacheDirectory;
import com.brivotia.finance.analytics.JPushHelper;
import com.brivotia.finance.database.BasicDatabase;
import com.brivotia.finance.database.BusinessDatabase;

import java.io.File;

/**
 * 应用入口：保存全局实例，准备升级包目录并启动推送
 */
public class TSFinanceApplication extends Application {

    private static TSFinanceApplication instance;

    /**
     * 进程刚启动时为true，启动页据此进入手势密码验证
     */
    public static boolean appCreated = false;

    private BasicDatabase basicDatabase;
    private BusinessDatabase businessDatabase;
    private LocationHelper locationHelper;

    public static TSFinanceApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so static code called during startup, such as UserSessionStore,
        // already finds a Context.
        instance = this;
        appCreated = true;
        File upgradeDir = new File(CacheDirectory.getStorageDir(this), "tsfinance" + File.separator + "upgrade");
        upgradeDir.mkdirs();
        AppConstants.StoragePaths.upgradeDir = upgradeDir.getAbsolutePath();
        // The photo path gets a trailing separator so callers can append a file name; unlike the
        // upgrade directory, it is not created here.
        AppConstants.StoragePaths.photoDirectory = new File(CacheDirectory.getStorageDir(this), "tsfinance" + File.separator + "photo").getAbsolutePath() + File.separator;
        JPushHelper.startJPush(this);
        startLocation();
    }

    /**
     * 后台定位：定位成功时保存位置并广播，地址选择页面据此刷新
     */
    private void startLocation() {
        // Stops a previous helper before replacing it, so calling this again does not leave an
        // earlier location session running.
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        locationHelper = new LocationHelper(this, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Only error code 0 counts as success; a failed fix leaves the previously saved
                // location untouched and sends no broadcast.
                if (location != null && location.getErrorCode() == 0) {
                    UserSessionStore.setCurrentLocation(location);
                    sendBroadcast(new Intent("tsfinance.user.location_changed"));
                }
            }
        });
        locationHelper.startLocation();
    }

    /**
     * @return 资源中的文字，资源不存在时为空字符串
     */
    public String getStringOrDefault(int resId) {
        try {
            return getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * @return 资源中的字符串数组
     */
    public String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    /**
     * Synchronized so concurrent first calls create just one instance; later calls return the
     * cached one.
     */
    public synchronized BasicDatabase getBasicDatabase() {
        if (basicDatabase == null) {
            basicDatabase = new BasicDatabase(this);
        }
        return basicDatabase;
    }

    public synchronized BusinessDatabase getBusinessDatabase() {
        if (businessDatabase == null) {
            businessDatabase = new BusinessDatabase(this);
        }
        return businessDatabase;
    }
}
