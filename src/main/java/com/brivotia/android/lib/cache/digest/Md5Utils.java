/*
 * Hashes a file's bytes with MD5 in 8 KB chunks and hex-encodes the digest. Every failure, from a
 * missing algorithm to an unreadable file, gives the empty result.
 */
package com.brivotia.android.lib.cache.digest;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件的MD5摘要
 */
public class Md5Utils {

    /**
     * @return 文件内容的MD5，32位小写十六进制；文件无法读取时返回空字符串
     */
    public static String fileMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking to 0..255 keeps each byte to two digits, e.g. -1 becomes ff and 10
                // becomes 0a.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
