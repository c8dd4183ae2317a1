package com.telnorio.calendarview.utility;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts dates of the Vietnamese lunar calendar to Gregorian dates. The lunisolar rules are the
 * Chinese ones (a month starts on the day of the new moon, month 11 holds the winter solstice, a
 * year of 13 months repeats the first month without a major solar term), reckoned for UTC+7. New
 * moons and solar longitudes come from the usual astronomical series (Meeus).
 * Months are 0-based on both sides, as java.util.Calendar counts them: lunarMonth 0 is the first
 * lunar month and solarMonth 0 is January.
 */
public class ConvertCalendar {
    private static final double TIME_ZONE = 7.0;
    private static final double SYNODIC_MONTH = 29.530588853;
    /**
     * Julian day of the new moon of 1 January 1900, the origin of the new-moon count k.
     */
    private static final double NEW_MOON_EPOCH = 2415021.076998695;

    public static Solar LunarToSolar(Lunar lunar) {
        int month = lunar.lunarMonth + 1;
        int a11;
        int b11;
        // Month 11 and 12 belong to the span that starts at this year's month 11.
        if (month < 11) {
            a11 = getLunarMonth11(lunar.lunarYear - 1);
            b11 = getLunarMonth11(lunar.lunarYear);
        } else {
            a11 = getLunarMonth11(lunar.lunarYear);
            b11 = getLunarMonth11(lunar.lunarYear + 1);
        }
        int k = (int) Math.floor(0.5 + (a11 - NEW_MOON_EPOCH) / SYNODIC_MONTH);
        int off = month - 11;
        if (off < 0) {
            off += 12;
        }
        // More than 365 days between two months 11 means 13 months: one of them is leap.
        if (b11 - a11 > 365) {
            int leapOff = getLeapMonthOffset(a11);
            int leapMonth = leapOff - 2;
            if (leapMonth < 0) {
                leapMonth += 12;
            }
            // The leap month follows the regular month of the same number.
            if ((lunar.isleap && month == leapMonth) || off >= leapOff) {
                off += 1;
            }
        }
        int monthStart = getNewMoonDay(k + off);
        return jdToDate(monthStart + lunar.lunarDay - 1);
    }

    /**
     * An event's date as a Gregorian date. For a lunar event (solar 0) the day, month and year of
     * date are read as lunar and converted, the time of day kept; any other date is returned as
     * it is.
     */
    public static Date eventDateToSolar(Date date, int solar) {
        if (solar != 0) {
            return date;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Lunar lunar = new Lunar();
        lunar.lunarDay = calendar.get(Calendar.DAY_OF_MONTH);
        lunar.lunarMonth = calendar.get(Calendar.MONTH);
        lunar.lunarYear = calendar.get(Calendar.YEAR);
        Solar gregorian = LunarToSolar(lunar);
        calendar.set(gregorian.solarYear, gregorian.solarMonth, gregorian.solarDay);
        return calendar.getTime();
    }

    /**
     * Julian day number of a Gregorian date (Julian calendar before 15 October 1582).
     */
    private static int jdFromDate(int dd, int mm, int yy) {
        int a = (14 - mm) / 12;
        int y = yy + 4800 - a;
        int m = mm + 12 * a - 3;
        int jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        if (jd < 2299161) {
            jd = dd + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
        }
        return jd;
    }

    private static Solar jdToDate(int jd) {
        int a, b, c;
        if (jd > 2299160) {
            a = jd + 32044;
            b = (4 * a + 3) / 146097;
            c = a - (b * 146097) / 4;
        } else {
            b = 0;
            c = jd + 32082;
        }
        int d = (4 * c + 3) / 1461;
        int e = c - (1461 * d) / 4;
        int m = (5 * e + 2) / 153;
        Solar solar = new Solar();
        solar.solarDay = e - (153 * m + 2) / 5 + 1;
        solar.solarMonth = m + 3 - 12 * (m / 10) - 1;
        solar.solarYear = b * 100 + d - 4800 + m / 10;
        return solar;
    }

    /**
     * Julian day (with fraction, UT) of the k-th new moon after 1 January 1900.
     */
    private static double newMoon(int k) {
        double t = k / 1236.85;
        double t2 = t * t;
        double t3 = t2 * t;
        double dr = Math.PI / 180;
        double jd1 = 2415020.75933 + 29.53058868 * k + 0.0001178 * t2 - 0.000000155 * t3;
        jd1 = jd1 + 0.00033 * Math.sin((166.56 + 132.87 * t - 0.009173 * t2) * dr);
        double m = 359.2242 + 29.10535608 * k - 0.0000333 * t2 - 0.00000347 * t3;
        double mpr = 306.0253 + 385.81691806 * k + 0.0107306 * t2 + 0.00001236 * t3;
        double f = 21.2964 + 390.67050646 * k - 0.0016528 * t2 - 0.00000239 * t3;
        double c1 = (0.1734 - 0.000393 * t) * Math.sin(m * dr) + 0.0021 * Math.sin(2 * dr * m);
        c1 = c1 - 0.4068 * Math.sin(mpr * dr) + 0.0161 * Math.sin(dr * 2 * mpr);
        c1 = c1 - 0.0004 * Math.sin(dr * 3 * mpr);
        c1 = c1 + 0.0104 * Math.sin(dr * 2 * f) - 0.0051 * Math.sin(dr * (m + mpr));
        c1 = c1 - 0.0074 * Math.sin(dr * (m - mpr)) + 0.0004 * Math.sin(dr * (2 * f + m));
        c1 = c1 - 0.0004 * Math.sin(dr * (2 * f - m)) - 0.0006 * Math.sin(dr * (2 * f + mpr));
        c1 = c1 + 0.0010 * Math.sin(dr * (2 * f - mpr)) + 0.0005 * Math.sin(dr * (2 * mpr + m));
        double deltaT;
        if (t < -11) {
            deltaT = 0.001 + 0.000839 * t + 0.0002261 * t2 - 0.00000845 * t3 - 0.000000081 * t * t3;
        } else {
            deltaT = -0.000278 + 0.000265 * t + 0.000262 * t2;
        }
        return jd1 + c1 - deltaT;
    }

    /**
     * Day number, in local time, of the k-th new moon.
     */
    private static int getNewMoonDay(int k) {
        return (int) Math.floor(newMoon(k) + 0.5 + TIME_ZONE / 24);
    }

    /**
     * Apparent longitude of the sun, in radians from 0 to 2*PI, at Julian day jdn (UT).
     */
    private static double sunLongitude(double jdn) {
        double t = (jdn - 2451545.0) / 36525;
        double t2 = t * t;
        double dr = Math.PI / 180;
        double m = 357.52910 + 35999.05030 * t - 0.0001559 * t2 - 0.00000048 * t * t2;
        double l0 = 280.46645 + 36000.76983 * t + 0.0003032 * t2;
        double dl = (1.914600 - 0.004817 * t - 0.000014 * t2) * Math.sin(dr * m);
        dl = dl + (0.019993 - 0.000101 * t) * Math.sin(dr * 2 * m) + 0.000290 * Math.sin(dr * 3 * m);
        double l = (l0 + dl) * dr;
        l = l - Math.PI * 2 * Math.floor(l / (Math.PI * 2));
        return l;
    }

    /**
     * Major solar term (0..11, each 30 degrees of solar longitude) in effect at the start of the
     * local day dayNumber.
     */
    private static int getSunLongitude(int dayNumber) {
        return (int) Math.floor(sunLongitude(dayNumber - 0.5 - TIME_ZONE / 24) / Math.PI * 6);
    }

    /**
     * Day number of the start of lunar month 11 of year yy, the month that holds the winter
     * solstice.
     */
    private static int getLunarMonth11(int yy) {
        double off = jdFromDate(31, 12, yy) - 2415021;
        int k = (int) Math.floor(off / SYNODIC_MONTH);
        int nm = getNewMoonDay(k);
        // A new moon past the solstice term starts month 12, so month 11 is the one before.
        if (getSunLongitude(nm) >= 9) {
            nm = getNewMoonDay(k - 1);
        }
        return nm;
    }

    /**
     * Offset, counted from month 11 starting at day a11, of the leap month: the first month in
     * which no major solar term begins.
     */
    private static int getLeapMonthOffset(int a11) {
        int k = (int) Math.floor((a11 - NEW_MOON_EPOCH) / SYNODIC_MONTH + 0.5);
        int last;
        int i = 1;
        int arc = getSunLongitude(getNewMoonDay(k + i));
        do {
            last = arc;
            i++;
            arc = getSunLongitude(getNewMoonDay(k + i));
        } while (arc != last && i < 14);
        return i - 1;
    }
}
