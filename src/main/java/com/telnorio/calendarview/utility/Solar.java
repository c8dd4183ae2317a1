/*
 * Plain holder for a solar calendar date: day, month and year.
 */
package com.telnorio.calendarview.utility;

public class Solar {
    public int solarDay;
    public int solarMonth;
    public int solarYear;
}
