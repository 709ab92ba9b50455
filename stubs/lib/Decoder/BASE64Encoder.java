// Stand-in for the "sun.misc.BASE64Decoder.jar" copy's BASE64Encoder (package Decoder): hands on to java.util.Base64 (MIME).
package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return new String(Base64.getMimeEncoder().encode(data), StandardCharsets.US_ASCII);
    }
}
