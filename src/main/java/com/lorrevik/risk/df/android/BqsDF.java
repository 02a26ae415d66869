/*
 * Holds the process-wide state of the device-data SDK. initialize builds a single instance from
 * BqsParams, and the static getters read partner id, key, user agent, token and app details from
 * it, returning empty strings before initialization or after destroy. Construction validates the
 * parameters, replaces any earlier connectivity receiver, runs the location checks and permission
 * requests, and registers for connectivity and battery broadcasts. It also starts a thread that
 * collects device info and starts an UploadTask about a second later. A ReportTask is sent only
 * while RiskState.reporting is false, and the flag is set before sending, so later starts skip it
 * while it stays set.
 */
package com.lorrevik.risk.df.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.webkit.WebView;

public class BqsDF {

    /**
     * Static, so destroy can unregister the receiver that the previous construction registered.
     */
    private static ConnectivityReceiver receiver;
    private static BqsDF instance;

    private String partnerId;
    /**
     * Static, so it keeps the last value passed in even after destroy clears the instance.
     */
    private static boolean skipGps = false;
    private String verifyKey;
    public static final int PERMISSIONS_REQUEST_CODE = 123;
    private Context context;
    /**
     * Order matters: getRuntimePermissions(true) drops the last two entries, which must stay the
     * two location permissions.
     */
    private static String[] runtimePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private String tokenKey;
    private String userAgent;
    private PermissionHelper permissionHelper;

    /**
     * Returns an identifier derived from the application context; the upload thread passes it to
     * UploadTask as its token.
     */
    static String getDeviceInfo() {
        return instance == null ? "" : Identifiers.getIdentifier(instance.context);
    }

    /**
     * Clears the singleton so all getters fall back to empty values; exceptions are logged rather
     * than thrown.
     */
    public static void destroy() {
        try {
            if (receiver != null) {
                instance.context.unregisterReceiver(receiver);
            }
            instance = null;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    private BqsDF() {
    }

    /**
     * A null bqsParams leaves any existing instance unchanged. The constructor throws on an empty
     * partner id or verify key before calling destroy, so the earlier instance also survives that
     * failure.
     */
    public static void initialize(Activity activity, BqsParams bqsParams) {
        if (activity == null)
            throw new NullPointerException("Activity不能为空");
        if (bqsParams != null) {
            instance = new BqsDF(activity, bqsParams);
        }
    }

    private BqsDF(final Activity activity, final BqsParams bqsParams) {
        if (StringUtils.isEmpty(bqsParams.getPartnerId()) || StringUtils.isEmpty(bqsParams.getVerifyKey())) {
            throw new RuntimeException("partnerId或verifyKey参数错误");
        }
        // Registration here and unregistration in destroy both use this application context.
        this.context = activity.getApplicationContext();
        // An earlier instance's receiver is unregistered before this one takes its place.
        destroy();
        receiver = new ConnectivityReceiver();
        this.partnerId = bqsParams.getPartnerId();
        skipGps = bqsParams.isSkipGps();
        this.verifyKey = bqsParams.getVerifyKey();
        RiskState.devMode = bqsParams.isDevMode();
        this.permissionHelper = new PermissionHelper(activity);

        RiskState.latitude = bqsParams.getLatitude();
        RiskState.longitude = bqsParams.getLongitude();

        requestPermissions(activity, bqsParams);

        // A WebView is created only to read its default user agent string; if this fails,
        // userAgent stays null.
        try {
            WebView webView = new WebView(context);
            this.userAgent = webView.getSettings().getUserAgentString();
        } catch (Exception e) {
            Logger.logException(e);
        }
        this.tokenKey = SdkUtils.generateToken();

        // Listen for connectivity and battery changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.setPriority(1000);
        try {
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Logger.logException(e);
        }
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    // The one-second wait happens on the background thread, so the constructor
                    // returns without waiting.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.logException(e);
                }
                String token = getDeviceInfo();
                DeviceInfo deviceInfo = SdkUtils.collectDeviceInfo(BqsDF.this.context);
                new UploadTask(token, deviceInfo).start();
            }

        }.start();

        // ConnectivityReceiver checks and sets the same flag before sending, so whichever caller
        // sets it first sends the report.
        if (!RiskState.reporting) {
            RiskState.reporting = true;
            new ReportTask().send();
        }
    }

    private void requestPermissions(Activity activity, BqsParams bqsParams) {
        // 检查GPS
        boolean isFirst = CacheStore.getInstance(activity).getBoolean("first_check_permissions", true);
        CacheStore.getInstance(activity).putBoolean("first_check_permissions", false);

        if (!skipGps) {
            LocationChecker locationChecker = new LocationChecker(activity, bqsParams.isOpenSdkCheckGps(), bqsParams.getCheckGpsAlertTips());
            // With forceCheckGps the check runs on every initialization, otherwise only on the
            // first run; skipGps skips it altogether.
            if (bqsParams.isForceCheckGps()) {
                locationChecker.check();
            } else if (isFirst) {
                locationChecker.check();
            }
        }

        // Requests are made only when the app targets, and the device runs, API level 23 or later.
        // Only permissions not yet granted are requested, each with request code 123.
        if ((isFirst || bqsParams.isForceCheckPermission())
                && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : runtimePermissions) {
                if (!this.permissionHelper.isGranted(permission)) {
                    this.permissionHelper.requestPermission(permission, PERMISSIONS_REQUEST_CODE);
                }
            }
        }
    }

    static boolean isSkipGps() {
        return skipGps;
    }

    static String getPartnerId() {
        return instance == null ? "" : instance.partnerId;
    }

    static String getVerifyKey() {
        return instance == null ? "" : instance.verifyKey;
    }

    static String getPackageName() {
        String packageName = "";
        if (instance != null && instance.context != null) {
            try {
                packageName = instance.context.getApplicationInfo().packageName;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return packageName;
    }

    static String getAppName() {
        String appName = "";
        if (instance != null && instance.context != null) {
            try {
                appName = (String) instance.context.getPackageManager().getApplicationLabel(instance.context.getApplicationInfo());
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return appName;
    }

    static String getSdkInfo() {
        return instance == null || instance.context == null ? "" : SdkUtils.buildSdkInfo(instance.context);
    }

    public static String[] getRuntimePermissions() {
        return runtimePermissions;
    }

    /**
     * Example: with the four entries and isSkipGps true, the result holds the first two, the
     * storage and phone-state permissions.
     */
    public static String[] getRuntimePermissions(boolean isSkipGps) {
        if (!isSkipGps)
            return runtimePermissions;
        else {
            // Without the two trailing location permissions
            String[] withoutLocation = new String[runtimePermissions.length - 2];
            for (int i = 0; i < withoutLocation.length; i++) {
                withoutLocation[i] = runtimePermissions[i];
            }
            return withoutLocation;
        }
    }

    /**
     * Returns the stored token when one is set. Otherwise it generates a token and stores it on
     * the instance, or, with no instance, returns a fresh token on each call.
     */
    public static String getTokenKey() {
        if (instance != null && !StringUtils.isEmpty(instance.tokenKey)) {
            return instance.tokenKey;
        } else {
            String token = SdkUtils.generateToken();
            if (instance == null) {
                return SdkUtils.generateToken();
            } else {
                return instance.tokenKey = token;
            }
        }
    }

    /**
     * Null when the WebView user agent lookup failed during construction.
     */
    static String getUserAgent() {
        return instance == null || instance.context == null ? "" : instance.userAgent;
    }

}
