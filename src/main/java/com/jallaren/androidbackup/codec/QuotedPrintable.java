/*
 * Decodes quoted-printable bytes: each '=' followed by two hex digits becomes one byte, and every
 * other byte is copied unchanged.
 */
package com.jallaren.androidbackup.codec;

import java.io.ByteArrayOutputStream;
import java.util.BitSet;

import lombok.SneakyThrows;

public class QuotedPrintable {
    /**
     * Marks printable ASCII 33-126 except '=' (61), plus tab and space.
     */
    private static final BitSet safeChars = new BitSet(256);

    private static byte escapeChar = '=';

    private static byte tabChar = '\t';

    private static byte spaceChar = ' ';

    static {
        for (int i = 33; i <= 60; i++) {
            safeChars.set(i);
        }
        for (int j = 62; j <= 126; j++) {
            safeChars.set(j);
        }
        // Tab is also a safe character
        safeChars.set(tabChar);
        // Space is also a safe character
        safeChars.set(spaceChar);
    }

    /**
     * SneakyThrows lets the checked Exception thrown below escape without a throws clause.
     */
    @SneakyThrows
    public static final byte[] decode(byte[] bytes)
    {

        // Null input returns null; an empty array gives an empty array.
        if (bytes == null)
        {
            return null;
        }

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        for (int i = 0; i < bytes.length; ++i)
        {
            byte c = bytes[i];

            // E.g. "=3D" gives u=3 and l=13, so (3<<4)+13 = 61 is written.
            if (c == escapeChar)
            {
                try
                {
                    // Each digit read advances i, so the loop resumes after the pair; an '=' with
                    // fewer than two bytes after it runs past the array and is reported as invalid
                    // encoding.
                    int u = Character.digit((char) bytes[++i], 16);
                    int l = Character.digit((char) bytes[++i], 16);
                    if ((u == -1) || (l == -1))
                    {
                        throw new Exception("Invalid quoted-printable encoding");
                    }
                    buffer.write((char) ((u << 4) + l));
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    throw new Exception("Invalid quoted-printable encoding");
                }
            }
            else
            {
                buffer.write(bytes[i]);
            }
        }
        return buffer.toByteArray();
    }

}
