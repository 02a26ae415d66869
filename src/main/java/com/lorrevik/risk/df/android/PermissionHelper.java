/*
 * Wraps the support-library permission check and request for one held activity. requestPermission
 * asks for a single permission, and the answer arrives later in that activity's
 * onRequestPermissionsResult with the given request code.
 */
package com.lorrevik.risk.df.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

class PermissionHelper {

    private final Activity activity;

    PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    void requestPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
