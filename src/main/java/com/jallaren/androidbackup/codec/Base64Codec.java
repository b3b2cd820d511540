/*
 * Converts between raw bytes and Base64 text bytes using two lookup tables built once in the
 * static initializer, where encodeTable maps 6-bit values to alphabet characters and decodeTable
 * maps characters back, with -1 for anything outside the alphabet. encodeChunked packs each 3
 * input bytes into 24 bits, splits them into four 6-bit indexes and pads the last group with '='.
 * It can also insert CR-LF lines. decode first filters the input through stripNonBase64 and then
 * reverses that packing four characters at a time.
 */
package com.jallaren.androidbackup.codec;

public class Base64Codec
{

    /** Mask for the low two bits of a byte. */
    private static final int SIXTEEN_BIT_MASK = 3; // 11

    private static final int EIGHT_BIT_MASK = 15; // 1111

    private static final int SIX_BIT_MASK = 63; // 111,111

    /**
     * Maximum characters per output line when chunking; 76 characters hold exactly 57 input bytes.
     */
    private static final int BASE64_ENCODE_CHUNK_SIZE = 76;

    /** Line separator for encoding. */
    static final byte[] lineSeparator = "\r\n".getBytes(); // CR-LF
	

    /** Values for decoding a byte. Valid values 0..63; -1 -> invalid byte */
    private static byte[] decodeTable = new byte[255];

    /** Values for encoding a byte. Valid values 0..63 */
    private static byte[] encodeTable = new byte[64];

    /** Initialise the decode and encode tables */
    static
    {
        int i;
        int n;
        // Every slot starts as -1 so that any byte not assigned below is rejected by isBase64Char.
        for (i = 0; i < 255; ++i)
        {
            decodeTable[i] = (byte) (-1);
        }

        // A..Z --> 0..25
        for (i = 'Z'; i >= 'A'; --i)
        {
            decodeTable[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; --i)
        {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; --i)
        {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // 0..25 --> A..Z
        for (i = 0; i <= 25; ++i)
        {
            encodeTable[i] = (byte) (i + 'A');
        }

        // 26..51 --> a..z
        for (i = 26, n = 0; i <= 51; ++i, ++n)
        {
            encodeTable[i] = (byte) (n + 'a');
        }

        // 52..61 --> 0..9
        for (i = 52, n = 0; i <= 61; ++i, ++n)
        {
            encodeTable[i] = (byte) (n + '0');
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isBase64Char(byte c)
    {
        // The c >= 0 test comes first because a negative byte would be a negative array index;
        // bytes 128..255 are therefore never treated as Base64.
        return c == '=' || (c >= 0 && decodeTable[c] != -1);
    }

    public static byte[] encode(byte[] data)
    {
        return encodeChunked(data, false);
    }

    /**
     * Encodes a byte array into Base 64 format, optionally breaking the
     * output into lines.
     * 
     * @param din
     *                byte[] array containing the data to encode
     * @param isChunked
     *                whether to insert a line separator every 76 characters
     * @return A byte array containing the Base-64 encoded data
     */
    public static byte[] encodeChunked(byte[] din, boolean isChunked)
    {
        int bitWorkArea;
        // Output length is four characters per started 3-byte group, so 1 or 2 leftover bytes
        // still take a whole padded quartet; for example, 4 input bytes give 32 bits, 1 whole
        // group, remainder 8, and 8 characters.
        int size = din.length * 8;
        int numWholeOctets = size / 24; // # of 24-bit sequences in input
        int remainder = size % 24;
        int dOff = 0, rDataLen = 0, rOff = 0;
        int nLines = 0;
        byte[] rv;

        if (remainder != 0)
        {
            rDataLen = (numWholeOctets + 1) * 4;
        }
        else
        {
            rDataLen = numWholeOctets * 4;
        }

        if (isChunked)
        {
            // Separators are counted per started 76-character line, so 4 characters get 1
            // separator and 80 characters get 2.
            nLines = lineSeparator.length == 0 ? 0 : (int) Math.ceil((float) rDataLen / BASE64_ENCODE_CHUNK_SIZE);
            rDataLen += nLines * lineSeparator.length;
        }

        rv = new byte[rDataLen];

        int i = 0, nSepOffset = 0;

        int nextSeparatorOff = BASE64_ENCODE_CHUNK_SIZE;
        for (i = 0; i < numWholeOctets; i++)
        {
            dOff = i * 3;

            // The & 0xff keeps signed bytes from spreading sign bits into the 24-bit value; for
            // example, "Man" gives 0x4D616E, which splits into 19, 22, 5 and 46 and encodes as
            // "TWFu".
            bitWorkArea = ((din[dOff] & 0xff) << 16) + ((din[dOff + 1] & 0xff) << 8) + (din[dOff + 2] & 0xff);

            byte b3 = (byte) (bitWorkArea & SIX_BIT_MASK);
            byte b2 = (byte) ((bitWorkArea >> 6) & SIX_BIT_MASK);
            byte b1 = (byte) ((bitWorkArea >> 12) & SIX_BIT_MASK);
            byte b0 = (byte) ((bitWorkArea >> 18) & SIX_BIT_MASK);

            rv[rOff] = encodeTable[b0];
            rv[rOff + 1] = encodeTable[b1];
            rv[rOff + 2] = encodeTable[b2];
            rv[rOff + 3] = encodeTable[b3];
            rOff += 4;

            if (isChunked && rOff == nextSeparatorOff)
            {
                System.arraycopy(lineSeparator, 0, rv, rOff, lineSeparator.length);

                // Later separators sit one line plus one separator further on, so they fall at
                // offsets 76, then 154, and so on.
                nextSeparatorOff += BASE64_ENCODE_CHUNK_SIZE + lineSeparator.length;
                rOff += lineSeparator.length;
                nSepOffset++;
            }
        }

        // After the loop, i equals numWholeOctets, so dOff points at the first leftover byte.
        dOff = i * 3;
        // remainder
        if (remainder == 8)
        { // 1 extra byte, 8 bits
            bitWorkArea = din[dOff];
            // The single byte is shifted into 12 bits so it fills two 6-bit indexes; 'M' (77)
            // becomes 1232, giving 19 and 16 and the output "TQ==". Any sign bits from the
            // unmasked byte are removed by the masks below.
            bitWorkArea = bitWorkArea << 4; // shift left 4
            byte b1 = (byte) (bitWorkArea & SIX_BIT_MASK);
            byte b0 = (byte) ((bitWorkArea >> 6) & SIX_BIT_MASK);
            rv[rOff] = encodeTable[b0];
            rv[rOff + 1] = encodeTable[b1];
            rv[rOff + 2] = '=';
            rv[rOff + 3] = '=';
        }
        else if (remainder == 16)
        { // 2 extra bytes, 16 bits
            bitWorkArea = din[dOff];
            byte b0 = (byte) ((bitWorkArea >> 2) & SIX_BIT_MASK);
            byte b1 = (byte) ((bitWorkArea << 4) & SIX_BIT_MASK);

            bitWorkArea = din[dOff + 1];
            // The high four bits of the second byte complete the second index, and its low four
            // bits, shifted left by 2, form the third.
            b1 |= (bitWorkArea >> 4) & EIGHT_BIT_MASK;
            byte b2 = (byte) ((bitWorkArea << 2) & SIX_BIT_MASK);
            rv[rOff] = encodeTable[b0];
            rv[rOff + 1] = encodeTable[b1];
            rv[rOff + 2] = encodeTable[b2];
            rv[rOff + 3] = '=';

        }
        if (isChunked)
        {
            // If the loop did not place a separator after the last, shorter line, this writes one
            // into the reserved space at the end of the array.
            if (nSepOffset < nLines)
            {
                System.arraycopy(lineSeparator, 0, rv, rv.length - lineSeparator.length, lineSeparator.length);
            }

        }

        return rv;
    }

    /**
     * Decodes Base64 data into octets.
     * 
     * @param din
     *                byte[] array containing Base-64 data
     * @return Array containind decoded data
     */
    public static byte[] decode(byte[] din)
    {
        int outLen = 0;

        din = stripNonBase64(din);

        byte[] rv;
        if (din.length == 0)
        {
            rv = new byte[0];
            return rv;
        }

        byte b1, b2, b3, b4, o1, o2, o3;

        // Characters beyond the last full quartet are never decoded.
        int numberQuartet = din.length / 4;
        int rDataLen = din.length;

        // skip trailing padding; input made only of padding decodes to nothing
        while (din[rDataLen - 1] == '=')
        {
            rDataLen--;
            if (rDataLen == 0)
            {
                rv = new byte[0];
                return rv;
            }
        }

        // The output size is three bytes per quartet minus one for each '=' removed above; for
        // example, "TWE=" gives 3 - 1 = 2 bytes.
        rv = new byte[rDataLen - numberQuartet];

        for (int i = 0; i < numberQuartet; i++)
        {
            int dataIndex = i * 4;
            b1 = decodeTable[din[dataIndex]];
            b2 = decodeTable[din[dataIndex + 1]];
            // b3 and b4 keep their raw characters so that '=' can be detected; they are mapped
            // through decodeTable only when they are data.
            b3 = din[dataIndex + 2];
            b4 = din[dataIndex + 3];

            if (b3 == '=' || b4 == '=')
            { // end seq.
                if (b3 == '=')
                { // 1 byte
                    // For "TWE=", the values are 19, 22 and 4, so o1 = 76 | 1 = 77 ('M') and, in
                    // the two-byte branch, o2 = (6 << 4) | 1 = 97 ('a').
                    o1 = (byte) ((b1 << 2) | (b2 >> 4));
                    rv[outLen] = o1;
                }
                else if (b4 == '=')
                { // 2 bytes
                    b3 = decodeTable[b3];
                    o1 = (byte) ((b1 << 2) | (b2 >> 4));
                    o2 = (byte) (((b2 & EIGHT_BIT_MASK) << 4) | ((b3 >> 2) & EIGHT_BIT_MASK));
                    rv[outLen] = o1;
                    rv[outLen + 1] = o2;
                }
            }
            else
            {
                b3 = decodeTable[b3];
                b4 = decodeTable[b4];
                o1 = (byte) ((b1 << 2) | (b2 >> 4));
                o2 = (byte) (((b2 & EIGHT_BIT_MASK) << 4) | ((b3 >> 2) & EIGHT_BIT_MASK));
                o3 = (byte) (((b3 & SIXTEEN_BIT_MASK) << 6) | b4);

                rv[outLen] = o1;
                rv[outLen + 1] = o2;
                rv[outLen + 2] = o3;
            }

            outLen += 3;
        }

        return rv;
    }

    /** Returns a copy of the data holding only Base64 characters and '='. */
    static byte[] stripNonBase64(byte[] data)
    {
        // The buffer is sized for the worst case where every byte is kept, and it is then trimmed
        // to the ptr bytes that were actually copied.
        byte[] temp = new byte[data.length];

        int ptr = 0;
        for (int i = 0; i < data.length; i++)
            if (isBase64Char(data[i]))
                temp[ptr++] = data[i];

        byte[] newData = new byte[ptr];
        System.arraycopy(temp, 0, newData, 0, ptr);

        return newData;
    }

}
