// Stand-in server (not app code): the server's side of the wire formats the app's codecs write,
// kept apart from the app's classes so a wrong encoding on either side shows up in the tests.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class WireCodec {
    private static final byte[] MASK = { 0x4e, 0x71, 0x2a, 0x13, 0x66, 0x35, 0x59, 0x0c };
    static final String ACCOUNT_HEADER = "newversion";

    private WireCodec() {
    }

    /** The length-keeping key mask; it is its own inverse. */
    static byte[] mask(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ MASK[i % MASK.length] ^ i);
        }
        return out;
    }

    static byte[] aes(int mode, byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    static boolean isAccountRequest(byte[] body) {
        byte[] header = ACCOUNT_HEADER.getBytes(StandardCharsets.UTF_8);
        return body.length > header.length + 16
                && Arrays.equals(mask(Arrays.copyOf(body, header.length)), header);
    }

    /** Account request: masked header, masked key, encrypted XML. Returns {key, xml}. */
    static Object[] openAccountRequest(byte[] body) throws Exception {
        int h = ACCOUNT_HEADER.length();
        byte[] key = mask(Arrays.copyOfRange(body, h, h + 16));
        byte[] xml = aes(Cipher.DECRYPT_MODE, Arrays.copyOfRange(body, h + 16, body.length), key);
        return new Object[] { key, new String(xml, StandardCharsets.UTF_8) };
    }

    /** Masked 16-byte key then the encrypted text: the form of every encrypted reply and of status requests. */
    public static byte[] seal(String text, byte[] key) throws Exception {
        byte[] body = aes(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key);
        byte[] out = Arrays.copyOf(mask(key), 16 + body.length);
        System.arraycopy(body, 0, out, 16, body.length);
        return out;
    }

    public static byte[] newKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /** Opens a sealed payload, or returns null when the bytes are not one. */
    public static String open(byte[] body) {
        if (body.length <= 16) {
            return null;
        }
        try {
            byte[] key = mask(Arrays.copyOf(body, 16));
            return new String(aes(Cipher.DECRYPT_MODE, Arrays.copyOfRange(body, 16, body.length), key),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
