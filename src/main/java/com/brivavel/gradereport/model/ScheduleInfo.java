package com.brivavel.gradereport.model;

import com.google.gson.Gson;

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

    // Maps a timetable slot index (rows of 7 days) to its weekday, 1 = Sunday, 2..7 = Monday..Saturday
    public int getThu(int tuunit) {
        // Slots 1..105 form 15 rows of 7, and slot 7k is the last column. For example, 15 = 21 - 6
        // gives 2 and 14 gives 1. Zero, negatives and anything above 105 match nothing and fall
        // through to 1.
        int[] emp = {7, 14, 21, 28, 35, 42, 49, 56, 63, 70, 77, 84, 91, 98, 105};
        for (int i = 0; i < 15; i++) {
            if (tuunit == emp[i])
                return 1;
            if (tuunit == emp[i] - 1)
                return 7;
            if (tuunit == emp[i] - 2)
                return 6;
            if (tuunit == emp[i] - 3)
                return 5;
            if (tuunit == emp[i] - 4)
                return 4;
            if (tuunit == emp[i] - 5)
                return 3;
            if (tuunit == emp[i] - 6)
                return 2;
        }
        return 1;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    // Maps a timetable slot index to its period number within its part of the day
    public int getTiet(int tuunit) {
        // Slots form blocks 1..42, 43..84 and 85..105, and each run of 7 slots is one period. For
        // example, 50 opens the second row of the middle block, so it gives 2. Non-positive slots
        // give 1, and slots above 105 give 6.
        if (tuunit <= 7 || (tuunit >= 43 && tuunit <= 49) || (tuunit >= 85 && tuunit <= 91))
            return 1;
        if ((tuunit >= 8 && tuunit <= 14) || (tuunit >= 50 && tuunit <= 56) || (tuunit >= 92 && tuunit <= 98))
            return 2;
        if ((tuunit >= 15 && tuunit <= 21) || (tuunit >= 57 && tuunit <= 63) || (tuunit >= 99 && tuunit <= 105))
            return 3;
        if ((tuunit >= 22 && tuunit <= 28) || (tuunit >= 64 && tuunit <= 70))
            return 4;
        if ((tuunit >= 29 && tuunit <= 35) || (tuunit >= 71 && tuunit <= 77))
            return 5;
        return 6;
    }

    // Part of the day a slot belongs to: 0, 1 or 2
    public int getType(int tuunit) {
        // These boundaries must stay aligned with the blocks in getTiet.
        if (tuunit <= 42)
            return 0;
        if (tuunit <= 84)
            return 1;
        return 2;
    }
}
