package com.brivavel.gradereport.common;

import com.brivavel.gradereport.model.Alert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text helpers and the repeat step of an Alert.
 */
public class DateUtils {

    /**
     * The forms event start/end text is stored in. Events saved by EventActivity hold
     * "yyyy-MM-dd HH:mm", the built-in reminders "dd-MM-yyyy HH:mm", so a caller's pattern does
     * not always match the text it reads. Within one date layout the longer form comes first,
     * because parsing stops at the end of the pattern.
     */
    private static final String[] STORED_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy HH:mm", "dd-MM-yyyy",
            "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
            "dd/MM/yyyy HH:mm", "dd/MM/yyyy"};

    public static String convertDateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Parses text with the given pattern, then, when it does not fit, with each stored form in
     * turn. Fields are checked strictly, so "20-01-2025" never reads as year 20 under
     * "yyyy-MM-dd". Returns null only when no form fits.
     */
    public static Date convertStringToDate(String text, String pattern) {
        Date date = parse(text, pattern);
        for (int i = 0; date == null && i < STORED_PATTERNS.length; i++) {
            date = parse(text, STORED_PATTERNS[i]);
        }
        return date;
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Compares the days only: 0 when day lies in [start, end], -1 when it is before start and 1
     * when it is after end. Each text may be in any stored form, e.g. "yyyy-MM-dd" or
     * "dd-MM-yyyy".
     */
    public static int compareRangeDate(String day, String start, String end) {
        Date dayDate = convertStringToDate(day, "yyyy-MM-dd");
        if (dayDate.before(convertStringToDate(start, "yyyy-MM-dd"))) {
            return -1;
        }
        if (dayDate.after(convertStringToDate(end, "yyyy-MM-dd"))) {
            return 1;
        }
        return 0;
    }

    /**
     * Moves cal, one of the alert's times, to its next occurrence that is not in the past, by the
     * alert's frequency (daily, weekly, monthly, yearly). Occurrences are counted from the
     * original time, so a monthly alert on the 31st comes back to the 31st after a short month.
     * An alert without repeat is left as it is.
     */
    public static void increaTime(Calendar cal, Alert alert) {
        int field = frequencyField(alert.getFrequency());
        if (field < 0) {
            return;
        }
        long origin = cal.getTimeInMillis();
        long now = System.currentTimeMillis();
        for (int count = 1; cal.getTimeInMillis() < now; count++) {
            cal.setTimeInMillis(origin);
            cal.add(field, count);
        }
    }

    /**
     * The Calendar field one repeat step adds to, or -1 for no repeat.
     */
    public static int frequencyField(int frequency) {
        switch (frequency) {
            case Alert.FREQUENCY_DAILY:
                return Calendar.DATE;
            case Alert.FREQUENCY_WEEKLY:
                return Calendar.WEEK_OF_YEAR;
            case Alert.FREQUENCY_MONTHLY:
                return Calendar.MONTH;
            case Alert.FREQUENCY_YEARLY:
                return Calendar.YEAR;
            default:
                return -1;
        }
    }
}
