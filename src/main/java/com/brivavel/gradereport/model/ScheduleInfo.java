package com.brivavel.gradereport.model;

import com.google.gson.Gson;

import java.util.Calendar;

public class ScheduleInfo {
    private int id;
    private String name;
    private boolean isEvent;
    private int userId;

    public ScheduleInfo() {
    }

    public ScheduleInfo(int id, String name, boolean isEvent) {
        this.id = id;
        this.name = name;
        this.isEvent = isEvent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public void setEvent(boolean event) {
        isEvent = event;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    // Maps a timetable slot index (rows of 7 days) to its weekday as a Calendar.DAY_OF_WEEK value
    public int getThu(int slot) {
        // Slots 1..105 form 15 rows of 7, and slot 7k is the last column. For example, 15 = 21 - 6
        // gives 2 and 14 gives 1. Zero, negatives and anything above 105 match nothing and fall
        // through to Sunday.
        int[] rowEnds = {7, 14, 21, 28, 35, 42, 49, 56, 63, 70, 77, 84, 91, 98, 105};
        for (int i = 0; i < 15; i++) {
            if (slot == rowEnds[i])
                return Calendar.SUNDAY;
            if (slot == rowEnds[i] - 1)
                return Calendar.SATURDAY;
            if (slot == rowEnds[i] - 2)
                return Calendar.FRIDAY;
            if (slot == rowEnds[i] - 3)
                return Calendar.THURSDAY;
            if (slot == rowEnds[i] - 4)
                return Calendar.WEDNESDAY;
            if (slot == rowEnds[i] - 5)
                return Calendar.TUESDAY;
            if (slot == rowEnds[i] - 6)
                return Calendar.MONDAY;
        }
        return Calendar.SUNDAY;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // Maps a timetable slot index to its period number within its part of the day
    public int getTiet(int slot) {
        // Slots form blocks 1..42, 43..84 and 85..105, and each run of 7 slots is one period. For
        // example, 50 opens the second row of the middle block, so it gives 2. Non-positive slots
        // give 1, and slots above 105 give 6.
        if (slot <= 7 || (slot >= 43 && slot <= 49) || (slot >= 85 && slot <= 91))
            return 1;
        if ((slot >= 8 && slot <= 14) || (slot >= 50 && slot <= 56) || (slot >= 92 && slot <= 98))
            return 2;
        if ((slot >= 15 && slot <= 21) || (slot >= 57 && slot <= 63) || (slot >= 99 && slot <= 105))
            return 3;
        if ((slot >= 22 && slot <= 28) || (slot >= 64 && slot <= 70))
            return 4;
        if ((slot >= 29 && slot <= 35) || (slot >= 71 && slot <= 77))
            return 5;
        return 6;
    }

    // Part of the day a slot belongs to: 0, 1 or 2
    public int getType(int slot) {
        // These boundaries must stay aligned with the blocks in getTiet.
        if (slot <= 42)
            return 0;
        if (slot <= 84)
            return 1;
        return 2;
    }
}
