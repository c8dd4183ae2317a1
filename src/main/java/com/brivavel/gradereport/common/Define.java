package com.brivavel.gradereport.common;

/**
 * Labels of the test fields of an event and two flags shared between screens. The test-kind
 * labels start with "ĐGTX", "ĐGGK" and "ĐGCK", the part-of-day labels with "Buổi" and the period
 * labels with "Tiết": EventActivity.onChoise tells the lists apart by these prefixes.
 */
public class Define {
    /**
     * Index 0 is the 15-minute regular test, 1 the mid-term and 2 the end-of-term test.
     */
    public static final String[] LOAI_KIEM_TRA = new String[]{
            "ĐGTX (Đánh giá thường xuyên)",
            "ĐGGK (Đánh giá giữa kỳ)",
            "ĐGCK (Đánh giá cuối kỳ)"};
    /**
     * Indexed like ScheduleInfo.getType: morning, afternoon, evening.
     */
    public static final String[] BUOI_KIEM_TRA = new String[]{"Buổi sáng", "Buổi chiều", "Buổi tối"};
    /**
     * Index = ScheduleInfo.getTiet - 1; morning and afternoon have six periods (the evening three).
     */
    public static final String[] TIET_KIEM_TRA = new String[]{"Tiết 1", "Tiết 2", "Tiết 3", "Tiết 4", "Tiết 5", "Tiết 6"};

    /**
     * Day shown by the month calendar, as dd/MM/yyyy.
     */
    public static String SELECTED_DAY;
    /**
     * Set when an event has been added, so the timetable reloads its events.
     */
    public static boolean updateSchedule;
}
