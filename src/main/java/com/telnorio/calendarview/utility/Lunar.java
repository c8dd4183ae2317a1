/*
 * Plain holder for a lunar calendar date with a leap flag.
 */
package com.telnorio.calendarview.utility;

public class Lunar {
    public int lunarDay;
    public int lunarMonth;
    public int lunarYear;
    public boolean isleap;
}
