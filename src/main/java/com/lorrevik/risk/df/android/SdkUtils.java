/*
 * Static helpers for the SDK: random tokens, device snapshots, an SDK info string, and small UTF-8
 * file read and write helpers. collectDeviceInfo combines Build constants, BqsDF's user agent, the
 * last readings kept in RiskState and a live network check, so battery and location are only as
 * fresh as RiskState.
 */
package com.lorrevik.risk.df.android;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

class SdkUtils {

    static final String SDK_VERSION = "1.0";

    /**
     * 32位十六进制的随机token
     */
    static String generateToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static DeviceInfo collectDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.model = Build.MODEL;
        info.brand = Build.BRAND;
        info.osVersion = Build.VERSION.RELEASE;
        info.sdkInfo = buildSdkInfo(context);
        info.userAgent = BqsDF.getUserAgent();
        info.batteryLevel = RiskState.batteryLevel;
        info.latitude = RiskState.latitude;
        info.longitude = RiskState.longitude;
        info.networkAvailable = NetworkUtils.isNetworkAvailable(context);
        return info;
    }

    static String buildSdkInfo(Context context) {
        // Example: package com.example.app on API 28 gives bqsdf/1.0 com.example.app android/28.
        return "bqsdf/" + SDK_VERSION + " " + context.getPackageName() + " android/" + Build.VERSION.SDK_INT;
    }

    /**
     * Also creates any missing parent directories, and does nothing if dir already exists.
     */
    static void makeDirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * @return 文件内容，文件不存在或读取失败时为null
     */
    static String readFile(File file) {
        // A directory also returns null here, before any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                // Bytes are decoded only after the whole file is read, so a multibyte UTF-8
                // character split across two 1024-byte reads still decodes correctly.
                return out.toString("UTF-8");
            } finally {
                // Runs on both success and read failure; a failure while closing is caught below
                // just like a read failure.
                in.close();
            }
        } catch (IOException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Replaces any existing content. Unlike readFile, this throws errors to the caller, and the
     * stream is closed either way.
     */
    static void writeFile(File file, String data) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
