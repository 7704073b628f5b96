/*
 * Gives each weekday a number, Sunday 0 through Saturday 6, and a display name; the number serves
 * as the index into a place's hours array, and fromNumber maps a number back to its day.
 */
package com.dorbenex.smart.places;

public enum DayOfWeek {
    MONDAY(1, "Monday"),
    TUESDAY(2, "Tuesday"),
    WEDNESDAY(3, "Wednesday"),
    THURSDAY(4, "Thursday"),
    FRIDAY(5, "Friday"),
    SATURDAY(6, "Saturday"),
    /**
     * Sunday's number is 0 even though its ordinal is 6.
     */
    SUNDAY(0, "Sunday")
    ;

    private int number;
    private String displayName;

    private DayOfWeek(int dayNumber, String dayName) {
        number = dayNumber;
        displayName = dayName;
    }

    /**
     * Scans every constant; a number outside 0 to 6, such as 7, matches none and returns null.
     */
    static DayOfWeek fromNumber(int dayNumber) {
        DayOfWeek dayOfWeek = null;
        for (DayOfWeek day : DayOfWeek.values()) {
            if (day.getNumber() == dayNumber) {
                dayOfWeek = day;
                break;
            }
        }
        return dayOfWeek;
    }

    int getNumber() {
        return number;
    }

    String getDisplayName() {
        return displayName;
    }
}
