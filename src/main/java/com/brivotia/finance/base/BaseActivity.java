/*
 * Serves as the app's activity base. It sets up shared one-time state, colors the status bar,
 * optionally watches connectivity, and runs a runtime-permission flow. onCreate runs the one-time
 * init and status bar color before the library's onCreate. onInitialized then checks permissions
 * and registers a connectivity receiver for subclasses that opt in, and onBeforeExit unregisters
 * it. Subclasses customise the flow through hooks: getRequiredPermissions, onPermissionsGranted,
 * shouldListenConnectivity, onNetworkChanged and getTitleBarColor.
 */
package com.brivotia.finance.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lorrevik.risk.df.android.BqsDF;
import com.brivotia.android.lib.cache.Logger;
import com.brivotia.android.lib.cache.NetworkUtils;
import com.brivotia.android.lib.cache.StatusBarUtils;
import com.brivotia.finance.R;
import com.brivotia.finance.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends com.brivotia.android.lib.ui.BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Static, so it is shared by all activities and overwritten by each onCreate.
     */
    private static int importantElementColor = 0;
    private static boolean debugFlag = false;
    /**
     * Static, so BqsDF.initialize runs once per process, however many activities are created.
     */
    private static boolean bqsInitialized = false;
    private IntentFilter connectivityFilter = null;
    private ConnectivityReceiver connectivityReceiver = null;
    /**
     * Becomes false after a denied request, after which checkPermissions does nothing for this
     * activity instance.
     */
    private boolean permissionRequestEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!bqsInitialized) {
            // Runs before super.onCreate and uses the first activity created as its context.
            BqsDF.initialize(this, UserSessionStore.getBqsParams());
            bqsInitialized = true;
        }
        importantElementColor = getResources().getColor(R.color.font_color_for_important_element);
        //设置状态栏
        StatusBarUtils.setStatusBarColor(this, getTitleBarColor());
        super.onCreate(savedInstanceState);
    }

    public int getImportantElementColor() {
        // Re-reads the resource when the value is zero or negative. An opaque ARGB color has its
        // top bit set and is stored as a negative int, so for such a color this branch runs on
        // every call.
        if (importantElementColor <= 0) {
            importantElementColor = getResources().getColor(R.color.font_color_for_important_element);
        }
        return importantElementColor;
    }

    @Override
    protected String getPageTitle() {
        return "";
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Returning true makes onInitialized register a receiver that reports connectivity changes to
     * onNetworkChanged.
     */
    protected boolean shouldListenConnectivity() {
        return false;
    }

    public <T extends View> T findViewCompat(int id) {
        return super.findViewById(id);
    }

    protected void onNetworkChanged(boolean network) {

    }

    @Override
    protected void onInitialized() {
        // Permissions are checked on every onInitialized, before the receiver is registered.
        super.onInitialized();
        checkPermissions();
        if (shouldListenConnectivity()) {
            if (connectivityFilter == null) {
                connectivityFilter = new IntentFilter();
                connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            }
            // The filter and receiver are reused once created, so a second onInitialized registers
            // the same receiver object again.
            if (connectivityReceiver == null) {
                connectivityReceiver = this.new ConnectivityReceiver();
            }
            try {
                registerReceiver(connectivityReceiver, connectivityFilter);
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    protected void onBeforeExit() {
        super.onBeforeExit();
        // The receiver is cleared only if unregistering succeeds; if it throws, the reference is
        // kept.
        if (connectivityReceiver != null) {
            try {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Returns a color resource id, not a color value; onCreate passes it to StatusBarUtils.
     */
    public int getTitleBarColor() {
        return R.color.color_for_main_page_title_bar;
    }

    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                Logger.debug(TAG, "连接状态发生改变");
                // Connected means there is an active network that reports isConnected; no active
                // network counts as disconnected.
                boolean isNetworkConnected = false;
                ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = manger.getActiveNetworkInfo();
                if ((ni != null) && ni.isConnected()) {
                    //有网络连接
                    isNetworkConnected = true;
                    Logger.debug(TAG, "网络已经连接");
                } else {
                    isNetworkConnected = false;
                    Logger.debug(TAG, "网络断开");
                }
                onNetworkChanged(isNetworkConnected);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denied permission opens the app settings and stops later checkPermissions calls
        // on this instance. An empty grantResults, as from an interrupted or cancelled request,
        // grants nothing and refuses nothing.
        if (requestCode == 600) {
            //察看权限申请的结果
            if (!allGranted(grantResults)) {
                openAppSettings();
                permissionRequestEnabled = false;
            } else if (grantResults.length > 0) {
                onPermissionsGranted();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openAppSettings() {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        String pkg = getPackageName();
        Uri uri = Uri.parse("package:" + pkg);
        i.setData(uri);
        startActivity(i);
    }

    /**
     * Shows the offline toast on every resume while the network is unavailable.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //检查网络连接是否正常
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastByResId(this, R.string.text_for_check_network_error);
        }
    }

    /**
     * Asks only for the permissions still missing, using request code 600, which
     * onRequestPermissionsResult checks. When nothing is missing, onPermissionsGranted is called
     * straight away.
     */
    private void requestRequiredPermissions(String... permissions) {
        List<String> ungrantedList = filterUngrantedPermissions(permissions);
        if (ungrantedList != null && ungrantedList.size() > 0) {
            ActivityCompat.requestPermissions(this, ungrantedList.toArray(new String[ungrantedList.size()]),
                    600);
        } else {
            onPermissionsGranted();
        }
    }

    private List<String> filterUngrantedPermissions(String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            // A permission is requested again if it is not granted, or if the system says a
            // rationale should be shown.
            if ((ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * An empty array counts as all granted, because the loop never runs.
     */
    private boolean allGranted(int[] grantResults) {
        boolean result = true;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    protected String[] getRequiredPermissions() {
        return null;
    }

    protected void onPermissionsGranted() {

    }

    /**
     * A subclass that requires no permissions, returning null or an empty array, still gets
     * onPermissionsGranted once per check.
     */
    public void checkPermissions() {
        if (permissionRequestEnabled) {
            String[] permissions = getRequiredPermissions();
            if (permissions != null && permissions.length > 0) {
                requestRequiredPermissions(permissions);
            } else {
                onPermissionsGranted();
            }
        }
    }

    /**
     * @return 窗口的输入法状态是否未指定（页面没有要求显示或隐藏输入法）
     */
    public boolean isSoftInputUnspecified() {
        // Masks out the adjust bits, so only the show or hide state part of softInputMode is
        // compared.
        int state = getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        return state == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
    }

    /**
     * 隐藏输入法
     */
    public void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the decor view's window token when no view has focus, so the keyboard can
        // still be hidden.
        imm.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), 0);
    }
}
