/*
 * Holds one backup snapshot: the stored lists of grades, subjects, documents, document groups,
 * schedule entries, users and calendar events, plus integer settings and the backup time,
 * serialized together to JSON by toString.
 */
package com.brivavel.gradereport.model;

import com.google.gson.Gson;
import com.telnorio.calendarview.widget.EventInfo;

import java.util.ArrayList;

public class BackUpDB {
    public ArrayList<Grade> lsGrades;
    public ArrayList<Subject> lsSubjects;
    public ArrayList<MyDocument> lsMyDocuments;
    public ArrayList<GroupDocument> lsGroupDocuments;
    public ArrayList<ScheduleInfo> lsScheduleInfos;
    public ArrayList<User> lsUsers;
    public ArrayList<EventInfo> lsEventInfos;
    public int first_document;
    public int remind;
    public int gradeFormat;
    public long timeBackup;
    public int copy_access;

    public BackUpDB() {
    }

    @Override
    public String toString() {
        // Gson skips null fields by default, so unset lists are absent from the JSON.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
