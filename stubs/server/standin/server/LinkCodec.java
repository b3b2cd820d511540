// Stand-in server (not app code): reads the url= value of the malicious-link check, which the app
// encodes with its ByteEncoder.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class LinkCodec {
    private LinkCodec() {
    }

    static String decode(String encoded) {
        return new String(Base64.getMimeDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
    }
}
