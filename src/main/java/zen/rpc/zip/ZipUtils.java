/*
 * Compresses a whole byte array into one in-memory gzip stream, and expands such a stream back
 * into a byte array; neither method keeps state between calls.
 */
package zen.rpc.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import zen.rpc.ByteBuffer;

/**
 * gzip (RFC 1952) of whole byte arrays.
 */
public class ZipUtils {
    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        // Closing writes the gzip trailer, so the array may only be taken after this line.
        gz.close();
        return out.toByteArray();
    }

    public static byte[] ungzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            return new ByteBuffer(in).getBytes();
        } finally {
            in.close();
        }
    }
}
