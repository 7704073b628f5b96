/*
 * Checks UnitFormatter's unit choice and conversions for times given in ms and distances given in
 * meters or miles.
 */
package utils;

import static org.junit.Assert.*;

import com.dorbenex.zen.utlis.UnitFormatter;
import org.junit.Test;

public class SharedUtilsTest {
    /** Expected texts are formatted in the same default locale as UnitFormatter's. */
    @Test
    public void unitFormatterConversions() {
        assertEquals(String.format("%.2f sec", 30.0), UnitFormatter.formatTime(30000));
        assertEquals(String.format("%.2f min", 1.5), UnitFormatter.formatTime(90000));
        assertEquals(String.format("%.2f hr", 1.5), UnitFormatter.formatTime(5400000));
        // 100 m × 3.28084 = 328.084 ft, shown as 328.08. At 1609.344 m, exactly one mile, the unit
        // switches to mi.
        assertEquals(String.format("%.2f ft", 328.08), UnitFormatter.formatDistance_inMeters(100));
        assertEquals(String.format("%.2f mi", 1.0), UnitFormatter.formatDistance_inMeters(1609.344f));
        assertEquals(String.format("%.2f ft", 2640.0), UnitFormatter.formatDistance_inMiles(0.5f));
        assertEquals(String.format("%.2f ft", 3.28), UnitFormatter.formatAccuracy(1));
    }
}
