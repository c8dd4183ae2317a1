/*
 * Mutable holder pairing a subject id with three doubles (grade, confii and number), set together
 * by the constructor and changed one at a time through setters.
 */
package com.brivavel.gradereport.model;

public class TestGrade {
    private double grade, confii, number;
    private int subId;

    /**
     * The subject id comes first here, unlike the field order; grade, confii and number follow in
     * that order.
     */
    public TestGrade(int subId, double grade, double confii, double number) {
        this.grade = grade;
        this.confii = confii;
        this.number = number;
        this.subId = subId;
    }

    public double getGrade() {
        return grade;
    }

    public double getConfii() {
        return confii;
    }

    public double getNumber() {
        return number;
    }

    public void setGrade(double grade) {
        this.grade = grade;
    }

    public void setConfii(double confii) {
        this.confii = confii;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }
}
