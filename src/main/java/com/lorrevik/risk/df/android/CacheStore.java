/*
 * Small key-value store in files under a "bqs_df" folder of the app cache directory, with one file
 * per key named by hashing the key. Reads are synchronous, while each write runs on its own new
 * thread, so a read straight after a put may still return the old value. Booleans are stored as
 * the text "true" or "false" on top of the string methods.
 */
package com.lorrevik.risk.df.android;

import android.content.Context;

import java.io.File;

class CacheStore {

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static CacheStore instance;
    private File cacheDir;

    private CacheStore(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "bqs_df");
        SdkUtils.makeDirs(cacheDir);
    }

    public static CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    private File getCacheFile(File dir, String name) {
        return new File(dir, Hash.hash(name));
    }

    public String getString(String key) {
        String result = null;
        if (!StringUtils.isEmpty(key)) {
            File file = getCacheFile(cacheDir, key);
            // An empty key returns null; otherwise the result is whatever SdkUtils.readFile
            // returns for the hashed file name, including a missing file.
            result = SdkUtils.readFile(file);
            Logger.logInfo("App Cache getString file:" + file.getAbsolutePath() + " result:" + result);
        }
        return result;
    }

    public void putString(final String key, String data) {
        if (StringUtils.isEmpty(key))
            return;
        // An empty or null value is written as an empty string, which getBoolean then treats as
        // unset.
        if (StringUtils.isEmpty(data))
            data = "";

        final String finalData = data;
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    File file = getCacheFile(cacheDir, key);
                    Logger.logInfo("App Cache put path:" + file.getAbsolutePath() + " data:" + finalData);
                    SdkUtils.writeFile(file, finalData);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }.start();
    }

    public void putBoolean(String key, boolean value) {
        putString(key, value + "");
    }

    /**
     * Example: a stored "true" yields true and any other non-empty text parses to false, while a
     * missing or empty value returns defaultValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key);
        if (!StringUtils.isEmpty(value)) {
            try {
                defaultValue = Boolean.parseBoolean(value);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return defaultValue;
    }

}
