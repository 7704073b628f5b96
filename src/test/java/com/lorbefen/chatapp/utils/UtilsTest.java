/*
 * Tests two Utils helpers: age in whole years from a ChatAppDate, and mile distances formatted
 * with fewer decimals as they grow.
 */
package com.lorbefen.chatapp.utils;

import static org.junit.Assert.*;

import com.lorbefen.chatapp.model.ChatAppDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void ageCountsWholeYears() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -20);
        assertEquals(20, Utils.getAge(date(c)));
        // The birthday now falls tomorrow, so a year is not yet complete.
        c.add(Calendar.DATE, 1);
        assertEquals(19, Utils.getAge(date(c)));
        assertEquals(0, Utils.getAge(null));
        assertEquals(1990, Utils.toCalendar(date(1990, 2, 5)).get(Calendar.YEAR));
        // Month 2 is zero-based, and date() writes it as "03", which reads back as March.
        assertEquals(Calendar.MARCH, Utils.toCalendar(date(1990, 2, 5)).get(Calendar.MONTH));
    }

    @Test
    public void distanceInMiles() {
        // Below ten, one decimal, rounded (0.25 gives "0.3"); from ten up, whole miles (12.4 gives
        // "12").
        assertEquals("0.3", Utils.formatDistance(0.25));
        assertEquals("9.9", Utils.formatDistance(9.94));
        assertEquals("12", Utils.formatDistance(12.4));
    }

    private static ChatAppDate date(Calendar c) {
        return date(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    private static ChatAppDate date(int year, int month, int day) {
        ChatAppDate d = new ChatAppDate();
        // Calendar months are zero-based, so 1 is added for the "yyyy-MM-dd 00:00:00" text.
        d.setDateStr(String.format(Locale.US, "%d-%02d-%02d 00:00:00", year, month + 1, day));
        return d;
    }
}
