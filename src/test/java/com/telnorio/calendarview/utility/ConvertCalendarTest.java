package com.telnorio.calendarview.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Lunar to solar dates of the Vietnamese calendar (months 0-based on both sides, as Calendar).
 */
public class ConvertCalendarTest {

    @Test
    public void newYearsDaysAreReckonedForVietnam() {
        assertEquals("6/2/2027", solar(1, 1, 2027, false));
        assertEquals("10/2/2024", solar(1, 1, 2024, false));
        assertEquals("29/1/2025", solar(1, 1, 2025, false));
        // China (UTC+8) keeps this new year a month later, on 20 Feb 1985.
        assertEquals("21/1/1985", solar(1, 1, 1985, false));
        assertEquals("17/9/2024", solar(15, 8, 2024, false));
    }

    @Test
    public void leapMonthFollowsTheRegularOneAndShiftsTheRest() {
        // 2025 repeats month 6.
        assertEquals("25/6/2025", solar(1, 6, 2025, false));
        assertEquals("25/7/2025", solar(1, 6, 2025, true));
        assertEquals("23/8/2025", solar(1, 7, 2025, false));
        // 2023 repeats month 2.
        assertEquals("22/3/2023", solar(1, 2, 2023, true));
        assertEquals("20/4/2023", solar(1, 3, 2023, false));
    }

    /** Converts day/month/year (month 1-12) and prints the result the same way. */
    private static String solar(int day, int month, int year, boolean leap) {
        Lunar lunar = new Lunar();
        lunar.lunarDay = day;
        lunar.lunarMonth = month - 1;
        lunar.lunarYear = year;
        lunar.isleap = leap;
        Solar solar = ConvertCalendar.LunarToSolar(lunar);
        return solar.solarDay + "/" + (solar.solarMonth + 1) + "/" + solar.solarYear;
    }
}
