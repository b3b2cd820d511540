/*
 * Computes a SHA-1 digest of a string and returns it as lowercase hex prefixed with "SHA1-". Each
 * char contributes only its low 8 bits, packed big-endian into 32-bit words. The words are padded
 * with a 1 bit and the bit length, then each 512-bit block goes through 80 rounds of the standard
 * step functions and constants.
 */
package com.jallaren.androidbackup;

public class Sha1 {
    /**
     * Round constant for step t: one value per group of 20 steps.
     */
    private static int sha1Constant(final int t) {
        return (t < 20) ? 1518500249 : (t < 40) ? 1859775393 :
                (t < 60) ? -1894007588 : -899497514;
    }


    /**
     * Circular 32-bit left rotation; the unsigned shift brings the high bits round, e.g. rotating
     * 0x80000001 by 1 gives 0x00000003.
     */
    private static int rotateLeft(final int n, final int count) {
        return ((n) << (count)) | ((n) >>> (32 - (count)));
    }


    /**
     * Step function by group: choose for steps 0-19, parity for 20-39 and 60-79, majority for
     * 40-59.
     */
    private static int sha1Function(final int t, final int b, final int c, final int d) {
        return t < 20 ? (b & c) | ((~b) & d) : t < 40 ? b ^ c ^ d : t < 60 ? (b & c)
                | (b & d) | (c & d) : b ^ c ^ d;
    }

    /**
     * A null input hashes like an empty string. The bit length is chars times 8, matching the one
     * byte per char that stringToWords packs.
     */
    public static String sha1Hex(final String src) {
        String s = src;
        if (s == null) {
            s = "";
        }
        return "SHA1-" + toHex(sha1Core(stringToWords(s), s.length() * 8));
    }


    /**
     * Writes each word as eight hex digits, most significant byte first, e.g. 0x0A0B0C0D gives
     * "0a0b0c0d"; the five state words give 40 digits.
     */
    private static String toHex(final int[] b) {
        String str = "";
        for (int i = 0; i < b.length * 4; i++) {
            final char high = "0123456789abcdef".charAt((b[i >> 2] >> (((3 - (i % 4)) * 8) + 4)) & 0xF);
            final char low = "0123456789abcdef".charAt((b[i >> 2] >> ((3 - (i % 4)) * 8)) & 0xF);

            str += new Character(high).toString() + new Character(low).toString();
        }

        return str;
    }


    private static int[] sha1Core(final int[] src, final int jlen) {
        final int BLOCK_SIZE = 16;
        final int MINUS = 64;
        final int SHIFT_BIT_COUNT1 = 9;
        final int SHIFT_BIT_COUNT2 = 4;

        int[] x = src;
        // Word that receives the 1 bit right after the message, e.g. jlen 40 gives word 1 with pad
        // 128 << 16, which is byte 1 of that word.
        final int index = jlen >> 5;
        final int pad = 128 << (24 - jlen % 32);//填充位：是1
        x = ensureLength(x, index);
        x[index] = x[index] | pad;
        // The last word of the final 16-word block holds the bit length, e.g. jlen 40 gives ((104
        // >> 9) << 4) + 15 = 15. jlen 448 gives 31, so the length goes into a second block.
        x = ensureLength(x, ((((jlen + MINUS) >> SHIFT_BIT_COUNT1) << SHIFT_BIT_COUNT2) + BLOCK_SIZE) - 1);
        x[((((jlen + MINUS) >> SHIFT_BIT_COUNT1) << SHIFT_BIT_COUNT2) + BLOCK_SIZE) - 1] = jlen;

        final int[] w = new int[80];
        int a = 1732584193;
        int b = -271733879;
        int c = -1732584194;
        int d = 271733878;
        int e = -1009589776;

        // Each 16-word block is expanded into 80 schedule words and mixed into the state, and the
        // state from before the block is added back.
        for (int i = 0; i < x.length; i += 16) {
            int olda = a;
            int oldb = b;
            int oldc = c;
            int oldd = d;
            int olde = e;

            for (int j = 0; j < 80; j++) {
                if (j < 16) {
                    w[j] = x[i + j];
                } else {
                    w[j] = rotateLeft(w[j - 3] ^ w[j - 8] ^ w[j - 14] ^ w[j - 16], 1);
                }

                final int sub  = addMod32(addMod32(w[j], sha1Constant(j)), addMod32(addMod32(rotateLeft(a, 5), sha1Function(j, b, c, d)), e));
                e = d;
                d = c;
                c = rotateLeft(b, 30);
                b = a;
                a = sub;
            }

            a = addMod32(a, olda);
            b = addMod32(b, oldb);
            c = addMod32(c, oldc);
            d = addMod32(d, oldd);
            e = addMod32(e, olde);
        }

        return new int[]{a, b, c, d, e};
    }

    /**
     * Adds in 16-bit halves with the low carry fed into the high half; the result equals Java's
     * wrapping a + b.
     */
    private static int addMod32(final int a, final int b) {
        final int SIZE16 = 16;
        final int SHIFT_BIT = 16;
        final int MASK_SRC1 = 0xFFFF;
        final int MASK_SRC2 = 0x0000FFFF;

        final int cross = (a & MASK_SRC1) + (b & MASK_SRC1);
        final int d1 = (a >> SHIFT_BIT) + (b >> SHIFT_BIT) + (cross >> SHIFT_BIT);
        final int d2 = (cross & MASK_SRC2) | (d1 << SIZE16);
        return d2;
    }

    /**
     * Packs the low byte of each char big-endian, four chars per word, e.g. "abcd" becomes
     * 0x61626364.
     */
    private static int[] stringToWords(final String s) {
        final int BIT16 = 8;
        final int BIT32 = 32;
        final int MASK = 0x00FF;
        String localS = s;

        if (localS == null) {
            localS = "";
        }

        final int[] string = new int[localS.length() * BIT16];
        for (int i = 0; i < localS.length() * BIT16; i += BIT16) {
            string[i >> 5] |= (localS.charAt(i / 8) & MASK) << (24 - i % BIT32);
        }

        // Keeps the words up to the first all-zero word, which cuts off the unused zero tail of
        // the oversized array.
        int count = 0;
        for (int i = 0; i < string.length; i++) {
            if (string[i] == 0)
                break;

            count ++;
        }

        final int[] words = new int[count];
        for (int i = 0; i < count; i++) {
            words[i] = string[i];
        }

        return words;
    }

    /**
     * Returns data itself when it already has index newLength. Otherwise it returns a zero-filled
     * copy of length newLength + 1, so callers must use the returned array.
     */
    private static int[] ensureLength(final int[] data, final int newLength){
        final int len = data.length;
        if(len<(newLength+1)){
            final int [] d2 = new int[newLength+1];
            for (int i = 0; i < newLength ; i++) {
                d2[i] = 0;
            }
            for(int i = 0 ; i < len ; i++){
                d2[i] = data[i];
            }
            return d2;
        } else {
            return data;
        }
    }

}
