/*
 * Serves as the app's fragment base, with a typed view lookup, a banner hook and a
 * runtime-permission flow that mirrors the activity one but uses request code 601. Subclasses call
 * requestRequiredPermissions themselves and receive onPermissionsGranted when nothing is missing
 * or every permission is granted. A denial instead opens the app's system settings page.
 */
package com.brivotia.finance.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brivotia.finance.entity.HomePageBannerItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends com.brivotia.android.lib.ui.BaseFragment {
    private boolean permissionsEnabled = true;

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment.
     */
    @SuppressWarnings({"unchecked"})
    public <T extends View> T findChildView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    /**
     * Hook for AppDataManager.getHomePageBannerItems. It may first receive null and then the
     * loaded list, so overrides must accept null.
     */
    public void setBannerItemList(ArrayList<HomePageBannerItem> bannerItems) {

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored and not passed to super. An empty
        // grantResults counts as all granted here, so onPermissionsGranted still runs.
        if (requestCode == 601) {
            //察看权限申请的结果
            if (!allGranted(grantResults)) {
                openAppSettings();
                permissionsEnabled = false;
            } else {
                onPermissionsGranted();
            }
        }
    }

    private void openAppSettings() {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        String pkg = getHostActivity().getPackageName();
        Uri uri = Uri.parse("package:" + pkg);
        i.setData(uri);
        startActivity(i);
    }

    /**
     * Uses the fragment's own requestPermissions, so the result comes back to this fragment's
     * onRequestPermissionsResult with code 601.
     */
    protected void requestRequiredPermissions(String... permissions) {
        List<String> ungrantedList = filterUngrantedPermissions(permissions);
        if (ungrantedList != null && ungrantedList.size() > 0) {
            requestPermissions(ungrantedList.toArray(new String[ungrantedList.size()]),
                    601);
        } else {
            onPermissionsGranted();
        }
    }

    private List<String> filterUngrantedPermissions(String[] permissions) {
        List<String> result = new ArrayList<>();
        for (String permission : permissions) {
            if ((ContextCompat.checkSelfPermission(getHostActivity(), permission) != PackageManager.PERMISSION_GRANTED)
                    || ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(), permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * Returns true for an empty array, because no entry fails the check.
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

}
