package com.brivavel.gradereport.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A study item shown by WebViewActivity (the "study" extra): its name and, when it has one, the
 * link of its web page.
 */
public class StudySubject implements Parcelable {
    private String name;
    /**
     * Null when the item has no web page.
     */
    private String link;

    public StudySubject(String name, String link) {
        this.name = name;
        this.link = link;
    }

    protected StudySubject(Parcel in) {
        name = in.readString();
        link = in.readString();
    }

    public static final Creator<StudySubject> CREATOR = new Creator<StudySubject>() {
        @Override
        public StudySubject createFromParcel(Parcel in) {
            return new StudySubject(in);
        }

        @Override
        public StudySubject[] newArray(int size) {
            return new StudySubject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(link);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
