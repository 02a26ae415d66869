/*
 * Builds the cache directory under the storage directory from CacheDirectory and reads or writes
 * whole files as UTF-8 text.
 */
package com.brivotia.android.lib.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 缓存文件的读写
 */
public class FileUtils {

    /**
     * 缓存根目录，以路径分隔符结尾
     */
    public static String getCacheRoot(Context context) {
        File dir = new File(CacheDirectory.getStorageDir(context), "tsfinance" + File.separator + "cache");
        // Creates any missing parent directories on every call and leaves an existing directory as
        // it is.
        dir.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return dir.getAbsolutePath() + File.separator;
    }

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding once, after all bytes are collected, keeps multi-byte characters that span
            // two 4096-byte reads intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void writeFile(File file, String data) throws IOException {
        // FileOutputStream truncates an existing file, so the write replaces its earlier content.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
