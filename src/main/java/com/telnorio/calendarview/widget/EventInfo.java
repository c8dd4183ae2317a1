package com.telnorio.calendarview.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One calendar event: a row of the event table, with its fields in the table's column order. It
 * travels between screens as the "event_infos" extra and is written to backups with Gson.
 * start and end hold "yyyy-MM-dd HH:mm" (the date as entered, lunar for lunar events; the built-in
 * reminders hold "dd-MM-yyyy HH:mm"), report the repeat-frequency code "0".."4", repeat the comma
 * list of reminder choices, alert the Alert JSON.
 */
public class EventInfo implements Parcelable {
    /**
     * -1 until the event gets its id, so DatabaseHandler.addEvent leaves the key to AUTOINCREMENT.
     */
    private int id = -1;
    /**
     * 0 is a normal event, any other value a test.
     */
    private int type;
    private String name;
    /**
     * 1 when start and end are solar dates, 0 when they are lunar dates.
     */
    private int solar = 1;
    private int fullDay;
    private String start;
    private String end;
    private String report;
    private String repeat;
    private String address;
    /**
     * Stays null for the built-in reminders, which EventDetailActivity shows without save and
     * delete.
     */
    private String note;
    /**
     * Null until an alert is set, which MainActivity reads as "no reminder stored under this id".
     */
    private String alert;
    private int loaiKiemtra;
    private int buoiKiemtra;
    private int tietKiemtra;
    private int userId = -1;

    public EventInfo() {
    }

    protected EventInfo(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        name = in.readString();
        solar = in.readInt();
        fullDay = in.readInt();
        start = in.readString();
        end = in.readString();
        report = in.readString();
        repeat = in.readString();
        address = in.readString();
        note = in.readString();
        alert = in.readString();
        loaiKiemtra = in.readInt();
        buoiKiemtra = in.readInt();
        tietKiemtra = in.readInt();
        userId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(solar);
        dest.writeInt(fullDay);
        dest.writeString(start);
        dest.writeString(end);
        dest.writeString(report);
        dest.writeString(repeat);
        dest.writeString(address);
        dest.writeString(note);
        dest.writeString(alert);
        dest.writeInt(loaiKiemtra);
        dest.writeInt(buoiKiemtra);
        dest.writeInt(tietKiemtra);
        dest.writeInt(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventInfo> CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel in) {
            return new EventInfo(in);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSolar() {
        return solar;
    }

    public void setSolar(int solar) {
        this.solar = solar;
    }

    public int getFullDay() {
        return fullDay;
    }

    public void setFullDay(int fullDay) {
        this.fullDay = fullDay;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getLoaiKiemtra() {
        return loaiKiemtra;
    }

    public void setLoaiKiemtra(int loaiKiemtra) {
        this.loaiKiemtra = loaiKiemtra;
    }

    public int getBuoiKiemtra() {
        return buoiKiemtra;
    }

    public void setBuoiKiemtra(int buoiKiemtra) {
        this.buoiKiemtra = buoiKiemtra;
    }

    public int getTietKiemtra() {
        return tietKiemtra;
    }

    public void setTietKiemtra(int tietKiemtra) {
        this.tietKiemtra = tietKiemtra;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
