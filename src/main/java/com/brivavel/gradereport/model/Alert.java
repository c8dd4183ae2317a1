package com.brivavel.gradereport.model;

import com.brivavel.gradereport.common.DateUtils;
import com.google.gson.Gson;

import java.util.Date;

/**
 * Reminder of an event, stored as JSON in EventInfo.alert. Its id is the event's id and ties the
 * scheduled alarms to that record (see AlarmHandler).
 */
public class Alert {
    public static final int FREQUENCY_NONE = 0;
    public static final int FREQUENCY_DAILY = 1;
    public static final int FREQUENCY_WEEKLY = 2;
    public static final int FREQUENCY_MONTHLY = 3;
    public static final int FREQUENCY_YEARLY = 4;

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long before the start each reminder slot fires: 1 week, 1 day, 1 hour, 30 minutes and
     * at the event. The slots run in reverse of the list EventActivity shows.
     */
    private static final long[] TIME_DISTANCE = {7 * DAY, DAY, HOUR, 30 * MINUTE, 0};

    private int id;
    private String label;
    private boolean vibrate;
    private boolean on;
    private long startTime;
    private long endTime;
    /**
     * Repeat interval of the event: 0 none, 1 daily, 2 weekly, 3 monthly, 4 yearly, in the order
     * of EventActivity's tv_report list.
     */
    private int frequency;
    /**
     * Kept apart from frequency: the daily reminder screens reset it to 0 on every save, which must
     * leave the daily repeat in place.
     */
    private int repeatFrequent;
    /**
     * Enabled flags of the TIME_DISTANCE slots.
     */
    private boolean[] arrEnableDistance = new boolean[TIME_DISTANCE.length];

    public Alert() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTimeMillis() {
        return startTime;
    }

    /**
     * The start as display text "HH:mm".
     */
    public String getStartTime() {
        return DateUtils.convertDateToString(new Date(startTime), "HH:mm");
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTimeMillis() {
        return endTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setRepeatFrequent(int repeatFrequent) {
        this.repeatFrequent = repeatFrequent;
    }

    /**
     * Disables every reminder slot.
     */
    public void resetArrTimeDistance() {
        arrEnableDistance = new boolean[TIME_DISTANCE.length];
    }

    public void setDistanceIndexEnable(int index) {
        arrEnableDistance[index] = true;
    }

    public boolean isEnableTimeDistance(int index) {
        return arrEnableDistance[index];
    }

    /**
     * Milliseconds before the start for each slot, indexed like isEnableTimeDistance.
     */
    public long[] getArrTimeDistance() {
        return TIME_DISTANCE.clone();
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
