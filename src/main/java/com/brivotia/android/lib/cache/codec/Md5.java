/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters. toWords pads
 * the text into 16-word blocks. md5 then runs four 16-step rounds per block through the ff, gg, hh
 * and ii helpers, all built on mixRound, safeAdd and rotateLeft, and toHex writes out the four
 * result words.
 */
package com.brivotia.android.lib.cache.codec;

public class Md5 {

    static String HEX_DIGITS = "0123456789abcdef";

    /**
     * Emits the word's bytes from lowest to highest, high nibble first, which matches MD5's
     * little-endian output. Example: 0x67452301 becomes "01234567".
     */
    private static String toHex(int n) {
        String r = "";
        for (int j = 0; j <= 3; j++) {
            r = r + HEX_DIGITS.charAt((n >> (j * 8 + 4)) & 0x0F) + HEX_DIGITS.charAt((n >> (j * 8)) & 0x0F);
        }
        return r;
    }

    private static int[] toWords(String s) {
        // The block count leaves room for the text, one 0x80 byte and an 8-byte length. Example:
        // 55 chars give ((55+8)>>6)+1 = 1 block, and 56 chars give 2.
        int nblk = ((s.length() + 8) >> 6) + 1;
        int blks[] = new int[nblk * 16];
        int i;
        for (i = 0; i < nblk * 16; i++) {
            blks[i] = 0;
        }

        for (i = 0; i < s.length(); i++) {
            // Char i lands in word i>>2 at byte i%4, little-endian. A char above 0xFF also sets
            // bits in the next byte slot, so the result matches the MD5 of the text's bytes only
            // when every char fits in one byte.
            blks[i >> 2] |= s.charAt(i) << (((i) % 4) * 8);
        }

        // After the loop, i equals the length, so the 0x80 marker goes in the first byte after the
        // text.
        blks[i >> 2] |= 0x80 << (((i) % 4) * 8);
        // The bit length fills the second-to-last word, and the last word stays 0.
        blks[nblk * 16 - 2] = s.length() * 8;
        return blks;
    }

    /*
     * Add 32-bit integers with 16-bit operations
     */
    private static int safeAdd(int x, int y) {
        // Sums the low and high halves separately and carries the low half's overflow, giving x +
        // y modulo 2^32. Example: 0xFFFFFFFF + 1 gives lsw 0x10000 and msw -1 + 0 + 1 = 0, so the
        // result is 0.
        int lsw = (x & 0xFFFF) + (y & 0xFFFF);
        int msw = (x >> 16) + (y >> 16) + (lsw >> 16);
        return (msw << 16) | (lsw & 0xFFFF);
    }

    /*
     * Bitwise rotate a 32-bit number to the left
     */
    private static int rotateLeft(int num, int cnt) {
        // >>> shifts in zeros, so the bits pushed off the top reappear at the bottom; the shift
        // counts used here run from 4 to 23.
        return (num << cnt) | (num >>> (32 - cnt));
    }

    private static int mixRound(int q, int a, int b, int x, int s, int t) {
        // One MD5 step: a plus the round-function value, the message word and the constant,
        // rotated left by s, then added to b.
        return safeAdd(rotateLeft(safeAdd(safeAdd(a, q), safeAdd(x, t)), s), b);
    }


    private static int ffRound(int a, int b, int c, int d, int x, int s, int t) {
        // The parameter c is reused to hold the round function; here each bit comes from c where b
        // is set and from d where it is not.
        c = b & c | ~b & d;
        return mixRound(c, a, b, x, s, t);
    }


    private static int ggRound(int a, int b, int c, int d, int x, int s, int t) {
        // Takes each bit from b where d is set and from c where it is not.
        c = b & d | c & ~d;
        return mixRound(c, a, b, x, s, t);
    }

    private static int hhRound(int a, int b, int c, int d, int x, int s, int t) {
        // Bitwise parity of the three words.
        c = b ^ c ^ d;
        return mixRound(c, a, b, x, s, t);
    }

    private static int iiRound(int a, int b, int c, int d, int x, int s, int t) {
        c = c ^ (b | (~d));
        return mixRound(c, a, b, x, s, t);
    }

    public static String md5(String pStr) {
        int x[] = toWords(pStr);
        // These are the four MD5 starting words. a, b, c and d then rotate roles from step to
        // step, and each call updates the word its step names.
        int a = 0x67452301;
        int b = 0xefcdab89;
        int c = 0x98badcfe;
        int d = 0x10325476;
        // Each pass consumes one 16-word block, and x.length is always a multiple of 16.
        for (int i = 0; i < x.length; i += 16) {
            int olda = a;
            int oldb = b;
            int oldc = c;
            int oldd = d;

            a = ffRound(a, b, c, d, x[i], 7, 0xd76aa478);
            d = ffRound(d, a, b, c, x[i + 1], 12, 0xe8c7b756);
            c = ffRound(c, d, a, b, x[i + 2], 17, 0x242070db);
            b = ffRound(b, c, d, a, x[i + 3], 22, 0xc1bdceee);
            a = ffRound(a, b, c, d, x[i + 4], 7, 0xf57c0faf);
            d = ffRound(d, a, b, c, x[i + 5], 12, 0x4787c62a);
            c = ffRound(c, d, a, b, x[i + 6], 17, 0xa8304613);
            b = ffRound(b, c, d, a, x[i + 7], 22, 0xfd469501);
            a = ffRound(a, b, c, d, x[i + 8], 7, 0x698098d8);
            d = ffRound(d, a, b, c, x[i + 9], 12, 0x8b44f7af);
            c = ffRound(c, d, a, b, x[i + 10], 17, 0xffff5bb1);
            b = ffRound(b, c, d, a, x[i + 11], 22, 0x895cd7be);
            a = ffRound(a, b, c, d, x[i + 12], 7, 0x6b901122);
            d = ffRound(d, a, b, c, x[i + 13], 12, 0xfd987193);
            c = ffRound(c, d, a, b, x[i + 14], 17, 0xa679438e);
            b = ffRound(b, c, d, a, x[i + 15], 22, 0x49b40821);

            a = ggRound(a, b, c, d, x[i + 1], 5, 0xf61e2562);
            d = ggRound(d, a, b, c, x[i + 6], 9, 0xc040b340);
            c = ggRound(c, d, a, b, x[i + 11], 14, 0x265e5a51);
            b = ggRound(b, c, d, a, x[i], 20, 0xe9b6c7aa);
            a = ggRound(a, b, c, d, x[i + 5], 5, 0xd62f105d);
            d = ggRound(d, a, b, c, x[i + 10], 9, 0x2441453);
            c = ggRound(c, d, a, b, x[i + 15], 14, 0xd8a1e681);
            b = ggRound(b, c, d, a, x[i + 4], 20, 0xe7d3fbc8);
            a = ggRound(a, b, c, d, x[i + 9], 5, 0x21e1cde6);
            d = ggRound(d, a, b, c, x[i + 14], 9, 0xc33707d6);
            c = ggRound(c, d, a, b, x[i + 3], 14, 0xf4d50d87);
            b = ggRound(b, c, d, a, x[i + 8], 20, 0x455a14ed);
            a = ggRound(a, b, c, d, x[i + 13], 5, 0xa9e3e905);
            d = ggRound(d, a, b, c, x[i + 2], 9, 0xfcefa3f8);
            c = ggRound(c, d, a, b, x[i + 7], 14, 0x676f02d9);
            b = ggRound(b, c, d, a, x[i + 12], 20, 0x8d2a4c8a);

            a = hhRound(a, b, c, d, x[i + 5], 4, 0xfffa3942);
            d = hhRound(d, a, b, c, x[i + 8], 11, 0x8771f681);
            c = hhRound(c, d, a, b, x[i + 11], 16, 0x6d9d6122);
            b = hhRound(b, c, d, a, x[i + 14], 23, 0xfde5380c);
            a = hhRound(a, b, c, d, x[i + 1], 4, 0xa4beea44);
            d = hhRound(d, a, b, c, x[i + 4], 11, 0x4bdecfa9);
            c = hhRound(c, d, a, b, x[i + 7], 16, 0xf6bb4b60);
            b = hhRound(b, c, d, a, x[i + 10], 23, 0xbebfbc70);
            a = hhRound(a, b, c, d, x[i + 13], 4, 0x289b7ec6);
            d = hhRound(d, a, b, c, x[i], 11, 0xeaa127fa);
            c = hhRound(c, d, a, b, x[i + 3], 16, 0xd4ef3085);
            b = hhRound(b, c, d, a, x[i + 6], 23, 0x4881d05);
            a = hhRound(a, b, c, d, x[i + 9], 4, 0xd9d4d039);
            d = hhRound(d, a, b, c, x[i + 12], 11, 0xe6db99e5);
            c = hhRound(c, d, a, b, x[i + 15], 16, 0x1fa27cf8);
            b = hhRound(b, c, d, a, x[i + 2], 23, 0xc4ac5665);

            a = iiRound(a, b, c, d, x[i], 6, 0xf4292244);
            d = iiRound(d, a, b, c, x[i + 7], 10, 0x432aff97);
            c = iiRound(c, d, a, b, x[i + 14], 15, 0xab9423a7);
            b = iiRound(b, c, d, a, x[i + 5], 21, 0xfc93a039);
            a = iiRound(a, b, c, d, x[i + 12], 6, 0x655b59c3);
            d = iiRound(d, a, b, c, x[i + 3], 10, 0x8f0ccc92);
            c = iiRound(c, d, a, b, x[i + 10], 15, 0xffeff47d);
            b = iiRound(b, c, d, a, x[i + 1], 21, 0x85845dd1);
            a = iiRound(a, b, c, d, x[i + 8], 6, 0x6fa87e4f);
            d = iiRound(d, a, b, c, x[i + 15], 10, 0xfe2ce6e0);
            c = iiRound(c, d, a, b, x[i + 6], 15, 0xa3014314);
            b = iiRound(b, c, d, a, x[i + 13], 21, 0x4e0811a1);
            a = iiRound(a, b, c, d, x[i + 4], 6, 0xf7537e82);
            d = iiRound(d, a, b, c, x[i + 11], 10, 0xbd3af235);
            c = iiRound(c, d, a, b, x[i + 2], 15, 0x2ad7d2bb);
            b = iiRound(b, c, d, a, x[i + 9], 21, 0xeb86d391);

            // Adding back the words saved before the block chains each block's result into the
            // next.
            a = safeAdd(a, olda);
            b = safeAdd(b, oldb);
            c = safeAdd(c, oldc);
            d = safeAdd(d, oldd);
        }
        return toHex(a) + toHex(b) + toHex(c) + toHex(d);
    }

}
