/*
 * Reads a server's answer as UTF-8 text.
 */
package helpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamText {
    private StreamText() {
    }

    /** Reads in to its end and closes it. */
    public static String read(final InputStream in) throws IOException {
        try (InputStream is = in) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
