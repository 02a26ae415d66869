/*
 * Thin static wrappers over SharedPreferences. Each call opens the named preferences file in
 * MODE_PRIVATE, then either reads one typed key with a fixed or given default, or writes one key
 * and commits it. No state is held here, so the spName and key pairs used for writing and for
 * reading must match.
 */
package com.brivotia.android.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    /**
     * A missing key gives an empty string, never null, so callers cannot tell an absent key from a
     * stored empty value.
     */
    public static String getString(Context pContext, String spName, String key) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return vSharedPreferences.getString(key, "");
    }

    /**
     * Missing keys read as 0; getIntOr lets the caller pick a default that cannot be confused with
     * a stored 0.
     */
    public static int getInt(Context pContext, String spName, String key) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return vSharedPreferences.getInt(key, 0);
    }

    public static int getIntOr(Context pContext, String spName, String key, int defaultValue) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return vSharedPreferences.getInt(key, defaultValue);
    }

    /**
     * A key stored under another type makes SharedPreferences throw ClassCastException rather than
     * return the default.
     */
    public static float getFloat(Context pContext, String spName, String key) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return vSharedPreferences.getFloat(key, 0f);
    }

    public static long getLong(Context pContext, String spName, String key) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return vSharedPreferences.getLong(key, 0);
    }

    /**
     * Delegates so that both boolean reads share one lookup path, with false as the default.
     */
    public static boolean getBoolean(Context pContext, String spName, String key) {
        return getBooleanOr(pContext, spName, key, false);
    }

    public static boolean getBooleanOr(Context pContext, String spName, String key, boolean defaultValue) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return vSharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * commit writes synchronously on the calling thread and returns whether it succeeded; that
     * result is dropped here, as in every put method. A null value removes the key, so a later
     * getString returns "".
     */
    public static void putString(Context pContext, String spName, String key, String value) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = vSharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putInt(Context pContext, String spName, String key, int value) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = vSharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putFloat(Context pContext, String spName, String key, float value) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = vSharedPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static void putLong(Context pContext, String spName, String key, long value) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = vSharedPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void putBoolean(Context pContext, String spName, String key, boolean value) {
        SharedPreferences vSharedPreferences = pContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = vSharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
