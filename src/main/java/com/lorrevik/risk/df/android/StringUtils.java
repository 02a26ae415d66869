/*
 * Reports whether a string is null or has no characters.
 */
package com.lorrevik.risk.df.android;

class StringUtils {

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
