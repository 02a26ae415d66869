/*
 * Resolves a shared-storage root path once and keeps it in the static storagePath and state
 * fields, so later calls return it without touching the file system. It tries the platform's
 * external storage when that is mounted, then probes a fixed list of card mount points, and
 * otherwise falls back to the app's own cache directory.
 */
package com.brivotia.android.lib.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class CacheDirectory {

    /**
     * This is the path handed to callers, and it stays the storage root; the "tsfinance"
     * subdirectory is only created inside it.
     */
    public static String storagePath = null;
    /**
     * 0 means not yet resolved, 1 means storagePath holds the answer, and 2 makes the method
     * return null at once.
     */
    public static int state = 0;

    public static final String getStorageDir(Context pContext) {
        if (state != 0) {
            // A state of 1 with an empty path falls through and resolves again.
            if (state == 1 && StringUtils.isNotEmpty(storagePath)) {
                return storagePath;
            }
            if (state == 2) {
                return null;
            }
        }
        state = 2;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {// 手动根据条件查找标准SD卡路径 start
            // Candidates are tried in order, and the first that exists, is a directory, and is
            // both readable and writable wins. Each later probe runs only while storagePath is
            // still empty.
            File file = new File("/storage/sdcard");
            if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite()) {
                storagePath = file.getPath();
            }
            if (TextUtils.isEmpty(storagePath)) {
                file = new File("/storage/sdcard0");
                if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite()) {
                    storagePath = file.getPath();
                }
            }
            if (TextUtils.isEmpty(storagePath)) {
                file = new File("/storage/sdcard1");
                if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite()) {
                    storagePath = file.getPath();
                }
            }
            if (TextUtils.isEmpty(storagePath)) {
                file = new File("/storage/sdcard2");
                if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite()) {
                    storagePath = file.getPath();
                }
            }
            if (TextUtils.isEmpty(storagePath)) {
                file = new File("/mnt/sdcard2");
                if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite()) {
                    storagePath = file.getPath();
                }
            }
        }// 手动根据条件查找标准SD卡路径 end
        boolean usable = false;
        if (StringUtils.isNotEmpty(storagePath)) {
            File dir = new File(storagePath + File.separator + "tsfinance");
            if (dir != null) {
                if (!dir.exists()) {
                    if (dir.mkdirs()) {
                        usable = true;
                        state = 1;
                    }
                } else {
                    usable = true;
                    state = 1;
                }
            }
        }
        // If the "tsfinance" subdirectory neither exists nor can be created, the app's internal
        // cache directory is used instead, so pContext must be non-null here.
        if (!usable) {
            state = 1;
            storagePath = pContext.getCacheDir().getPath();
        }
        if (state == 2) {
            storagePath = null;
        }
        return storagePath;
    }
}
