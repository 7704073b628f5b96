/*
 * Copies a stream into memory in 8 KB reads until read returns -1, keeping the bytes for raw
 * access, their count, or UTF-8 text. The stream is left open.
 */
package zen.rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The whole content of a stream, read to its end by the constructor.
 */
public class ByteBuffer {
    private final byte[] bytes;

    public ByteBuffer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        bytes = out.toByteArray();
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getSize() {
        return bytes.length;
    }

    /**
     * Each call decodes a new String from the bytes.
     */
    public String getString() {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
