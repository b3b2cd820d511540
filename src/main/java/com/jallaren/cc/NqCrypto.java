/*
 * Exposes a native decrypt-and-uncompress routine, loading its library when the class first
 * initializes.
 */
package com.jallaren.cc;

import com.jallaren.antivirus.common.AntivirusHelper;

public class NqCrypto {
    static {
    	AntivirusHelper.loadNativeLibrary("libNqCrypto.so");
    }
    public static native byte[] NqDecryptAndUncompress(byte[] data);
}
