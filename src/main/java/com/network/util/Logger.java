/*
 * Writes error messages to the Android log only when the private enabled flag is set, and nothing
 * here sets it.
 */
package com.network.util;

import android.util.Log;

public class Logger {

  private static boolean enabled = false;

  public static void logError(String message) {
    if (enabled) {
      Log.e("OkHttp", message);
    }
  }
}
