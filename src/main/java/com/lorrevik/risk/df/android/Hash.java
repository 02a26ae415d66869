/*
 * Identifiers uses this to turn its joined input into one fixed-length identifier.
 */
package com.lorrevik.risk.df.android;

import java.security.MessageDigest;

/**
 * 字符串的MD5摘要，十六进制小写
 */
class Hash {

    static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0 to 255, and %02x pads it to two digits.
                // For example, byte -1 gives ff and byte 10 gives 0a.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            // A missing MD5 or UTF-8 support becomes unchecked, and so does the
            // NullPointerException from a null text, since this catch wraps it too.
            throw new IllegalStateException(e);
        }
    }
}
