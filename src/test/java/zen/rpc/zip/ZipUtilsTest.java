package zen.rpc.zip;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class ZipUtilsTest {
    @Test
    public void gzipRoundTripAndRejectsPlainBytes() throws IOException {
        byte[] data = "{\"method\":\"weatherupdate\"}".repeat(50).getBytes(StandardCharsets.UTF_8);
        byte[] zipped = ZipUtils.gzip(data);
        assertEquals(0x1f, zipped[0] & 0xff);
        assertEquals(0x8b, zipped[1] & 0xff);
        assertTrue(zipped.length < data.length);
        assertArrayEquals(data, ZipUtils.ungzip(zipped));
        assertEquals(0, ZipUtils.ungzip(ZipUtils.gzip(new byte[0])).length);
        assertThrows(IOException.class, () -> ZipUtils.ungzip(data));
    }
}
