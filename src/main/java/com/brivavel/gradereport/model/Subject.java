package com.brivavel.gradereport.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subject of one user in one semester: a row of the Subject table. It travels between screens
 * as the "subject" extra, so it is Parcelable.
 */
public class Subject implements Parcelable {
    private int id;
    private String name;
    private int semester;
    private double target;
    private double total;
    /**
     * True when the subject is graded with numbers, false when it is only rated pass/fail.
     */
    private boolean count;
    private int coeffi;
    private int userId;
    /**
     * Expected average entered on the estimate screen, used while isEstimate is true.
     */
    private double totalEstimate = -1;

    /**
     * Selection flag of the subject lists in the add-grade dialog.
     */
    public boolean isSelect;
    /**
     * True when the estimate screen holds an expected average for this subject.
     */
    public boolean isEstimate;

    public Subject() {
    }

    public Subject(String name, int semester, double target, double total, boolean count) {
        this.name = name;
        this.semester = semester;
        this.target = target;
        this.total = total;
        this.count = count;
    }

    public Subject(int id, String name, int semester, double target, double total, boolean count) {
        this(name, semester, target, total, count);
        this.id = id;
    }

    protected Subject(Parcel in) {
        id = in.readInt();
        name = in.readString();
        semester = in.readInt();
        target = in.readDouble();
        total = in.readDouble();
        count = in.readByte() != 0;
        coeffi = in.readInt();
        userId = in.readInt();
        totalEstimate = in.readDouble();
        isSelect = in.readByte() != 0;
        isEstimate = in.readByte() != 0;
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor above.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(semester);
        dest.writeDouble(target);
        dest.writeDouble(total);
        dest.writeByte((byte) (count ? 1 : 0));
        dest.writeInt(coeffi);
        dest.writeInt(userId);
        dest.writeDouble(totalEstimate);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (isEstimate ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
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

    public int getSemester() {
        return semester;
    }

    public void setSemester(int semester) {
        this.semester = semester;
    }

    public double getTarget() {
        return target;
    }

    public void setTarget(double target) {
        this.target = target;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isCount() {
        return count;
    }

    public void setCount(boolean count) {
        this.count = count;
    }

    public int getCoeffi() {
        return coeffi;
    }

    public void setCoeffi(int coeffi) {
        this.coeffi = coeffi;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public double getTotalEstimate() {
        return totalEstimate;
    }

    public void setTotalEstimate(double totalEstimate) {
        this.totalEstimate = totalEstimate;
    }

    public void setEstimate(boolean estimate) {
        isEstimate = estimate;
    }
}
