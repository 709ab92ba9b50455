// Stand-in for the "sun.misc.BASE64Decoder.jar" copy's BASE64Decoder (package Decoder): hands on to java.util.Base64 (MIME).
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
