/*
 * Describes a stored file by id, name, upload time in epoch milliseconds, path and group id, and
 * formats its upload time and extension for display.
 */
package com.brivavel.gradereport.model;

import com.brivavel.gradereport.common.DateUtils;
import com.google.gson.Gson;

import java.util.Calendar;

public class MyDocument {
    public int id;
    public String nameDocument;
    public long uploadTime;
    public String filePath;
    public int idGroupDocument;

    /**
     * Appends the date as dd-MM-yyyy and the time as HH:mm, in the default time zone, to a fixed
     * prefix.
     */
    public String getTimeUpload() {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(uploadTime);
        return "Tải lên lúc: " + DateUtils.convertDateToString(ca.getTime(), "dd-MM-yyyy") + " " + DateUtils.convertDateToString(ca.getTime(), "HH:mm");
    }

    /**
     * Returns the text after the last dot with a leading dot, e.g. "notes.v2.pdf" gives ".pdf". A
     * null, empty or dotless path gives "", as does "a." because split drops trailing empty
     * strings.
     */
    public String getTypeFile() {
        if (filePath != null && !filePath.isEmpty() && filePath.split("\\.").length > 1)
            return "." + filePath.split("\\.")[filePath.split("\\.").length - 1];
        else
            return "";
    }

    public MyDocument() {
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
