/*
 * Stores strings as files under the cache root, each file named by the MD5 hex of a caller key. It
 * reads them back only while they are younger than the age limit chosen by a CacheModel. Age is
 * measured from the file's last-modified time, so writeCache restarts the clock and removeCache
 * drops the entry.
 */
package com.brivotia.android.lib.cache;

import android.content.Context;

import com.brivotia.android.lib.cache.codec.Md5;

import java.io.File;
import java.io.IOException;

/**
 * 处理数据的缓存
 */
public class DataCache {
    private static final String TAG = DataCache.class.getName();

    /**
     * 读取缓存数据
     */
    public static String readCache(Context pContext, final String fileName, final CacheModel pCacheModel) {
        String dataCache = null;
        if (fileName != null) {
            // The same key always maps to the same 32-character file name, so the three methods
            // agree on which file they use.
            File file = new File(FileUtils.getCacheRoot(pContext) + Md5.md5(fileName));
            if (file.exists() && file.isFile()) {
                // 取得文件的最后修改时间
                long expiredTime = System.currentTimeMillis() - file.lastModified();
                Logger.log(TAG, file.getAbsolutePath() + " expiredTime:" + expiredTime / (1000 * 60) + "min");
                // Age limits apply only while the network is available; offline, an expired file
                // is still read and returned.
                if (NetworkUtils.isNetworkAvailable(pContext)) {
                    // Any model other than FOREVER, including null, also expires after seven days.
                    // Example: a MEDIUM entry aged 3 h is 10,800,000 ms, which is above 7,200,000,
                    // so null is returned.
                    if (expiredTime < 0) {
                        // 系统时间被修改，缓存文件需要重新处理
                        return null;
                    } else if ((pCacheModel == CacheModel.CONFIG_CACHE_MODEL_SHORT && expiredTime > 1000 * 60 * 5)
                            || (pCacheModel == CacheModel.CONFIG_CACHE_MODEL_MEDIUM && expiredTime > 1000 * 60 * 60
                            * 2)
                            || (pCacheModel == CacheModel.CONFIG_CACHE_MODEL_ML && expiredTime > 1000 * 60 * 60 * 24)
                            || (pCacheModel == CacheModel.CONFIG_CACHE_MODEL_LONG && expiredTime > 1000 * 60 * 60 * 2)
                            || (pCacheModel != CacheModel.CONFIG_CACHE_MODEL_FOREVER
                            && expiredTime > 1000 * 60 * 60 * 24 * 7)) {
                        return null;// 缓存文件已经过期，需要重新处理
                    }
                }
                // A read failure is printed and null is returned.
                try {
                    dataCache = FileUtils.readFile(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return dataCache;
    }

    /**
     * 写数据缓存
     */
    public static void writeCache(Context pContext, String data, String fileName) {
        File file = new File(FileUtils.getCacheRoot(pContext) + Md5.md5(fileName));
        try {
            // The old file is deleted before the write. Any write failure is logged and swallowed,
            // so the caller gets no signal.
            if (file.exists()) {
                file.delete();
            }
            FileUtils.writeFile(file, data);
        } catch (IOException e) {
            Logger.log(TAG, "write " + file.getAbsolutePath() + " data failed!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的数据缓存文件
     */
    public static void removeCache(Context pContext, String fileName) {
        if (StringUtils.isNotEmpty(fileName)) {
            File file = new File(FileUtils.getCacheRoot(pContext) + Md5.md5(fileName));
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public enum CacheModel {
        CONFIG_CACHE_MODEL_SHORT, // 5min
        CONFIG_CACHE_MODEL_MEDIUM, // 2h
        CONFIG_CACHE_MODEL_ML, // 1d
        CONFIG_CACHE_MODEL_LONG, // 2h
        CONFIG_CACHE_MODEL_FOREVER // 不过期
    }
}
