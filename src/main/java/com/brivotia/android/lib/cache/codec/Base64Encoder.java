/*
 * Converts bytes to standard Base64 text with '=' padding, turning three input bytes into four
 * output characters. The character table is filled once in the static block.
 */
package com.brivotia.android.lib.cache.codec;

/**
 * Base64 编码
 */
public final class Base64Encoder {
    /**
     * Maps an ASCII code to its 6-bit value, with -1 for every character outside the alphabet.
     */
    private static final byte[] DECODE_TABLE = new byte[128];
    private static final char[] ENCODE_TABLE = new char[64];

    static {
        for (int i = 0; i < DECODE_TABLE.length; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (byte b = 'Z'; b >= 'A'; b -= 1) {
            DECODE_TABLE[b] = (byte) (b - 'A');
        }
        for (byte b = 'z'; b >= 'a'; b -= 1) {
            DECODE_TABLE[b] = (byte) (b - 'a' + 26);
        }
        for (byte b = '9'; b >= '0'; b -= 1) {
            DECODE_TABLE[b] = (byte) (b - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // encode table
        int i = 0;
        // Filling in the order A–Z, a–z, 0–9, '+', '/' gives these characters the values 0 to 63.
        for (char c = 'A'; c <= 'Z'; c++) {
            ENCODE_TABLE[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            ENCODE_TABLE[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            ENCODE_TABLE[i++] = c;
        }
        ENCODE_TABLE[i++] = '+';
        ENCODE_TABLE[i++] = '/';
    }

    /**
     * Encodes byte array into a Base64 string.
     */
    public static String encode(byte[] data) {
        if (data == null)
            return null;
        // len is the leftover bit count, 0, 8 or 16, and k counts output quads. Example: 4 bytes
        // give 32 bits, which is one full block with len 8, so the output is eight characters
        // ending in "==".
        int bits = data.length * 8;
        if (bits == 0)
            return "";
        int len = bits % 24;
        int block = bits / 24;
        int k = len != 0 ? block + 1 : block;
        char[] encodeBuf = new char[k * 4];
        int ei = 0;
        int ri = 0;

        for (int i = 0; i < block; i++) {
            byte b1 = data[ri++];
            byte b2 = data[ri++];
            byte b3 = data[ri++];

            byte b4 = (byte) (b2 & 0x0f);
            byte b5 = (byte) (b1 & 0x03);

            byte eq = (byte) (b1 & ~0x7F);
            // Java's >> copies the sign bit, so for a negative byte the XOR clears the
            // sign-extended bits. Example: byte 0xFF gives -1 >> 2 = -1, and XOR 0xC0 followed by
            // the byte cast leaves 0x3F, index 63.
            byte b6 = eq == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);

            eq = (byte) (b2 & ~0x7F);
            byte b7 = eq == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);

            eq = (byte) (b3 & ~0x7F);
            byte b8 = eq == 0 ? (byte) (b3 >> 6) : (byte) ((b3 >> 6) ^ 0xFC);

            encodeBuf[ei++] = ENCODE_TABLE[b6];
            // Each middle character joins the low bits of one byte with the high bits of the next.
            // The low 2 bits of b1 sit above the top 4 bits of b2, and the low 4 bits of b2 sit
            // above the top 2 bits of b3.
            encodeBuf[ei++] = ENCODE_TABLE[b7 | (b5 << 4)];
            encodeBuf[ei++] = ENCODE_TABLE[b8 | (b4 << 2)];
            encodeBuf[ei++] = ENCODE_TABLE[b3 & 0x3f];
        }

        if (len == 8) {
            byte b1 = data[ri++];
            byte b5 = (byte) (b1 & 0x03);

            byte eq = (byte) (b1 & ~0x7F);
            byte b6 = eq == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);

            encodeBuf[ei++] = ENCODE_TABLE[b6];
            // One leftover byte gives two characters, its last 2 bits zero-filled into a 6-bit
            // index, then two pad marks.
            encodeBuf[ei++] = ENCODE_TABLE[(b5 << 4)];
            encodeBuf[ei++] = '=';
            encodeBuf[ei++] = '=';
        } else if (len == 16) {
            byte b1 = data[ri++];
            byte b2 = data[ri++];

            byte b5 = (byte) (b1 & 0x03);
            byte b4 = (byte) (b2 & 0x0f);

            byte eq = (byte) (b1 & ~0x7F);
            byte b6 = eq == 0 ? (byte) (b1 >> 2) : (byte) ((b1 >> 2) ^ 0xC0);

            eq = (byte) (b2 & ~0x7F);
            byte b7 = eq == 0 ? (byte) (b2 >> 4) : (byte) ((b2 >> 4) ^ 0xF0);

            encodeBuf[ei++] = ENCODE_TABLE[b6];
            encodeBuf[ei++] = ENCODE_TABLE[b7 | (b5 << 4)];
            encodeBuf[ei++] = ENCODE_TABLE[(b4 << 2)];
            encodeBuf[ei++] = '=';
        }

        return new String(encodeBuf);
    }

}
